/*
 * Shows the playback queue as rows with title, artist, artwork and a now-playing marker. It reads
 * rows from the song list it is given and asks PlaybackFacade for the current song and play state.
 * onCreateViewHolder inflates item_playing_song, and onBindViewHolder hands the position to the
 * holder, which fills the row and wires its click. The list is held by reference, so a caller that
 * edits it in place must call notifyDataSetChanged itself. updateSongs swaps the reference and
 * notifies in one step.
 */
package com.elvarel.media.music.ui.player.fragments.playing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.List;

public class PlayingAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;

    private List<Song> songs;

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindItem() {
            // Blanks the three text views and leaves the artwork and marker as they are.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = songs.get(position);

            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);

            ToastUtils.loadImage(context, song.data, ivItemSongAvatar);
            // A row counts as current when its data value equals that of PlaybackFacade's current
            // song. Every other row sets the marker to GONE, so a recycled view does not keep a
            // mark from an earlier song.
            if (PlaybackFacade.getCurrentSong().getData().equals(song.getData())) {
                ivItemSongPlaying.setVisibility(View.VISIBLE);

                // While playing, the marker shows the raw playing_icon loaded through Glide. When
                // paused, it shows the static music2 drawable.
                if (PlaybackFacade.isPlaying()) {
                    Glide.with(context)
                            .load(R.raw.playing_icon)
                            .into(ivItemSongPlaying);
                } else {
                    ivItemSongPlaying.setImageResource(R.drawable.music2);
                }
            } else {
                ivItemSongPlaying.setVisibility(View.GONE);
            }

            // Tapping a row removes that song from the playback queue; it does not start playback.
            itemView.setOnClickListener(v -> PlaybackFacade.removeFromQueue(song));
        }
    }

    public PlayingAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void updateSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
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
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_playing_song, parent, false);
        return new ViewHolder(v);
    }
}
