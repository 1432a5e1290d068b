/*
 * Shows the contents of a directory as a RecyclerView list that mixes two row kinds: entries
 * carrying a Song get a song row, all others a file or folder row. The adapter reads the shared
 * files list by position in getItemViewType, getItemCount and each holder's bind, so updateFiles
 * swaps the list and redraws every row. Song rows also ask PlaybackFacade for the current song to
 * show a playing or paused indicator. Taps go to a SongActionListener for song rows and a
 * FileActionListener for the rest; when the matching listener is null, taps are ignored.
 */
package com.elvarel.media.music.ui.folder.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.FileInfo;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.ui.songs.SongActionListener;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Backing list read by position; the caller's list is held by reference, so changes the caller
     * makes to it show only after a notify.
     */
    private List<FileInfo> files;
    private Context context;
    private SongActionListener songListener;
    private FileActionListener folderListener;

    public FileMemoryAdapter(Context context, List<FileInfo> files,
                             FileActionListener folderListener, SongActionListener songListener) {
        this.context = context;
        this.files = files;
        this.songListener = songListener;
        this.folderListener = folderListener;
    }

    /**
     * Replaces the list by reference and redraws all rows, since no per-item changes are reported.
     */
    public void updateFiles(List<FileInfo> files){
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    // 1 = song row, 0 = file or folder row
    @Override
    public int getItemViewType(int position) {
        // An entry counts as a song row as soon as its song field is set, whatever its path points
        // to.
        if (files.get(position).song != null) return 1;
        return 0;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so 1 here means the entry's song is non-null and
        // SongViewHolder.bind can read it safely.
        if (viewType == 1)
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_list, parent, false));
    }

    /**
     * Row for an entry holding a Song: artwork, title, artist, duration, and an indicator showing
     * whether this song is the current one and whether playback is running.
     */
    public class SongViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Blanks the text and restores the normal song icon, so a recycled row shows nothing of
         * the song it held before.
         */
        @Override
        protected void bindItem() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.fixed_ic_song_normal);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = files.get(position).song;

            // The song's data path is what is handed to the image loader for the avatar.
            String path = song.getData();

            ToastUtils.loadImage(context, path, ivItemSongAvatar);

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            // Duration goes through ToastUtils.formatTime before being shown as text.
            tvItemSongDuration.setText(String.valueOf(ToastUtils.formatTime(song.getDuration())));
            ivItemNormal.setImageResource(R.drawable.fixed_ic_song_normal);

            // Three cases by cursorId against the current song: playing shows the animated wave,
            // the current song while not playing shows the paused icon, and any other song shows
            // the normal icon; every branch sets both visibilities because rows are recycled.
            if (PlaybackFacade.isPlaying() && PlaybackFacade.getCurrentSong().cursorId == (song.cursorId)) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if (PlaybackFacade.getCurrentSong().cursorId == (song.cursorId)) {
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.fixed_ic_song_paused);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }

            // position is captured when the row is bound, so the listeners receive the row's
            // position as of its last bind.
            ibItemSongMore.setOnClickListener(v -> {
                if (songListener != null) {
                    v.setTag(-1l);
                    songListener.onMoreClick(v, song, position);
                }
            });

            itemView.setOnClickListener(v -> {
                if (songListener != null) {
                    songListener.onSongClick(song, position);
                }
            });
        }
    }

    /**
     * Row for a plain file or folder entry: name, type icon, and the date when the layout has a
     * view for it.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.item_name_folder)
        TextView title;
        @BindView(R.id.item_create_time)
        TextView timeCreate;
        @BindView(R.id.item_size)
        TextView itemSizeCount;
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_more_option)
        ImageView moreOption;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        /**
         * Blanks the text, touching the two optional views only when the layout has them.
         */
        @Override
        protected void bindItem() {
            title.setText("");
            if (timeCreate != null) timeCreate.setText("");
            if (itemSizeCount != null) itemSizeCount.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            FileInfo info = files.get(position);
            String path = info.getPath();
            title.setText(info.getName());

            // An entry is drawn as a folder if it is flagged as a directory or if its path is a
            // directory on disk, which is checked during each bind.
            if (info.isDirectory ||new File(info.getPath()).isDirectory()) {
                Glide.with(context).load(R.drawable.fixed_folder).into(thumbnail);
            } else if (StorageUtils.isAudioFileName(path)) {
                Glide.with(context).load(R.drawable.fixed_ic_audio_file).into(thumbnail);
            }

            // The date is formatted from the file at path, using the date-time pattern
            // StorageUtils gives for this context.
            if (timeCreate != null)
                timeCreate.setText(StorageUtils.formatFileDate(path,
                        StorageUtils.getDateTimePattern(context)));

            // Both handlers pass the FileInfo and position captured at bind time to the folder
            // listener.
            moreOption.setOnClickListener(v -> {
                if (folderListener != null) folderListener.onMoreClick(v, info, position);
            });

            itemView.setOnClickListener(v -> {
                if (folderListener != null)
                    folderListener.onItemClick(v, info, position);
            });

        }
    }
}
