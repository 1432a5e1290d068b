/*
 * Turns a list of songs into rows showing title, artist, duration and a cover loaded from the
 * song's data path, and marks the row of the current song as playing or paused. Each ViewHolder
 * reads the adapter's songs, listener and selectedId directly. The list passed to the constructor
 * is kept by reference, so changes made to it by its owner show up after a notify call. Row taps
 * and more-button taps go to the SongActionListener. With no listener, rows use another layout and
 * the more button collapses.
 */
package com.elvarel.media.music.ui.songs;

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
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Song> songs;
    private SongActionListener listener;
    /**
     * Read when the more button is clicked, not at bind time, so a later setSelectedId also
     * affects rows already on screen.
     */
    private long selectedId = 0;

    public SongAdapter(Context context, List<Song> songs, SongActionListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(listener==null? R.layout.item_song_no_press :R.layout.item_song, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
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
        private long lastClickTime = 0;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Width 0 hides the more button while keeping the view bound, since its field is still
            // required by the binding.
            if(listener == null)
                ibItemSongMore.getLayoutParams().width = 0;
        }

        /**
         * Blanks the row's texts and restores the normal icon, leaving the cover and visualization
         * views as they are.
         */
        @Override
        protected void bindItem() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.fixed_ic_song_normal);
        }

        @Override
        public void bind(final int pos) {
            super.bind(pos);
            // pos indexes the shared songs list and is also captured by the click lambdas below,
            // so a tap reports the position from this holder's latest bind.
            final Song song = songs.get(pos);
            String path = song.getData();
            ToastUtils.loadImage(context, path, ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(String.valueOf(ToastUtils.formatTime(song.getDuration())));
            // Reset here because holders are reused and an earlier bind may have left another
            // image in this view.
            ivItemNormal.setImageResource(R.drawable.fixed_ic_song_normal);
            // While playing, the current song is matched by data path and gets the animation.
            // Otherwise a matching cursorId gets the static icon, and any other row the normal
            // icon.
            if(PlaybackFacade.isPlaying() && PlaybackFacade.getCurrentSong().getData().equals(song.getData()))
            {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            }
            else if(PlaybackFacade.getCurrentSong().cursorId == song.cursorId)
            {
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.fixed_ic_song_paused);
            }
            else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }
            ibItemSongMore.setOnClickListener(view -> {
                if (listener != null) {
                    // The tag carries the adapter's selectedId as it is at the moment of the click
                    // to whoever handles the more-click.
                    view.setTag(selectedId);
                    listener.onMoreClick(view, song, pos);
                }
            });

            itemView.setOnClickListener(v -> {
                long clickTime = System.currentTimeMillis();
                // lastClickTime belongs to this holder and starts at 0, so the first tap always
                // passes, and an ignored tap does not update it. With taps at 1000, 1300 and 1450
                // ms, the second (300 ms after the first) is dropped and the third (450 ms after
                // 1000) goes through.
                long click_diff = clickTime - lastClickTime;
                // Ignore repeated taps within 400 ms
                if (click_diff < 400) {
                    return;
                }
                lastClickTime = clickTime;
                if (listener != null)
                    listener.onSongClick(song, pos);
            });
        }

    }
}
