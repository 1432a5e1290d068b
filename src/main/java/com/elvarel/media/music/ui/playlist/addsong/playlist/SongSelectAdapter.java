/*
 * Lists songs with a selection mark and keeps the chosen ones in selectedSongs. Both the checkbox
 * and the whole row toggle a song in or out of the selection and then notify the adapter. The
 * adapter then rebinds every row, so the marker shows for each selected song. The song list is
 * held by reference, so its owner refills it and notifies. getSelectedSongs hands back the live
 * selection list, not a copy.
 */
package com.elvarel.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Song> songs;
    /**
     * Kept in the order songs were picked. Membership is checked with contains, which uses
     * Song.equals rather than row position, so a selection stays with its song when rows shift.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindItem() {
            // Blanks the text and leaves the marker and artwork for bind to set.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = songs.get(position);

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            ToastUtils.loadImage(context, song.getData(), ivItemSongAvatar);
            // The marker visibility is set on every bind, so a recycled row never shows a stale
            // mark.
            if(selectedSongs.contains(song)){
                ivSongSelected.setVisibility(View.VISIBLE);
            }else{
                ivSongSelected.setVisibility(View.GONE);
            }

            // A click adds the song if it is absent and removes it if present, so no song enters
            // the list twice. The full refresh updates every row's marker, not just this one.
            cbItemSongSelected.setOnClickListener(v -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });

            itemView.setOnClickListener(v -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });
        }
    }

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
