/*
 * Shows playlists in a RecyclerView with two header rows, one before the leading run of system
 * playlists and one before the user playlists. getItemViewType recomputes the shared
 * systemPlaylistCount field on every call, and both holders read it when binding to find header
 * positions, map positions back to list indexes and count each section. Rows show artwork, name
 * and a song count, and hand taps to the PlaylistActionListener.
 */
package com.elvarel.media.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.pservices.loader.RecentSongsProvider;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.DebouncedClickListener;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private PlaylistActionListener listener;
    private List<Playlist> playlists;
    /**
     * One more than the number of leading system playlists, which is also the user header's
     * position; written by getItemViewType and read by both holders.
     */
    private int systemPlaylistCount = 0;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistActionListener listener) {
        super();
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Two extra rows are added for the headers, so 6 playlists give 8 rows; an empty list
        // shows no headers either.
        if(playlists.size() > 0) {
            return playlists.size() + 2;
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
        }
        return new HViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false));
    }

    // Headers sit at position 0 and after the system playlists; favourites and negative ids count as system playlists
    @Override
    public int getItemViewType(int position) {
        systemPlaylistCount = 1;
        // Only the leading run is counted, because the loop stops at the first playlist that is
        // neither a favourite nor negative-id. Example: ids -1, -2, -3, one favourite, then two
        // user playlists give 5, with headers at positions 0 and 5.
        for (int i = 0; i < playlists.size() && (playlists.get(i).getFavorite() || playlists.get(i).getId() < 0); i++) {
            systemPlaylistCount++;
        }

        if (position == 0 || position == systemPlaylistCount) {
            return 0;
        }

        return 1;
    }

    public class HViewHolder extends BaseViewHolder {
        @BindView(R.id.title) TextView tvTitle;

        public HViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindItem() {
            tvTitle.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // With systemPlaylistCount 5 and 6 playlists, the system header shows 4 and the user
            // header shows 6 - 5 + 1 = 2.
            if (position == 0) {
                tvTitle.setText(context.getString(R.string.s_system_playlists) + " (" + (systemPlaylistCount - 1) + ")");
            } else {
                tvTitle.setText(context.getString(R.string.s_user_playlists) + " (" + (playlists.size() - systemPlaylistCount + 1) + ")");
            }
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;

        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;

        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;

        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindItem() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bind(final int position) {
            super.bind(position);

            final Playlist playlist;
            int songsCount;
            // Rows after the user header skip both headers, and earlier rows skip one. With a
            // count of 5, position 3 reads index 2 and position 6 reads index 4.
            if (position > systemPlaylistCount) {
                playlist = playlists.get(position - 2);
            } else {
                playlist = playlists.get(position - 1);
            }

            // Built-in playlists fetch their songs or history count again on every bind.
            if (playlist.getId() == -3L) {
                songsCount = RecentSongsProvider.getSongs(context).size();
            } else if (playlist.getId() == -2L) {
                songsCount = MostPlayedSongsProvider.getSongs(context).size();
            } else if (playlist.getId() == -1L) {
                songsCount = (int) DatabaseManager.getInstance().getDaoHelper().getSongCountInHistory();
            } else {
                songsCount = playlist.getSongShowInPlaylist().size();
            }

            String songCountText = songsCount + " ";

            // Zero and one both take the singular label, for example "0 " plus info_song_one.
            if (songsCount <= 1) {
                songCountText += context.getString(R.string.info_song_one);
            } else {
                songCountText += context.getString(R.string.info_song_multi);
            }

            ToastUtils.loadImage(context,
                    playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "",
                    R.drawable.librarysongslist, ivPlaylistArt);
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(songCountText);

            // The menu receives the adapter position, which counts header rows, not the list
            // index.
            ibItemPlaylistMore.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showPlaylistMenu(view, playlist, position);
                }
            });

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if(listener != null) {
                        listener.onPlaylistClick(playlist);
                    }
                }
            });
        }
    }
}
