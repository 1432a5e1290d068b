/*
 * Shows one row per playlist with a checkbox and tracks which playlist ids the user has ticked.
 * The playlists list belongs to the caller and is read directly on each bind, so the caller must
 * notify the adapter after changing it. Selection lives in selectedIds rather than in the row
 * views, so each bind re-checks rows from it and the state survives recycling. The row whose
 * playlist id equals currentPlaylistId gets a disabled checkbox and cannot be selected.
 */
package com.elvarel.media.music.ui.playlist.addsong.song;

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
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Playlist> playlists;
    /**
     * Ids in the order they were ticked; getSelectedIds hands this same list to callers.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * -1 means no playlist is excluded from selection.
     */
    private long currentPlaylistId = -1L;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long currentPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.currentPlaylistId = currentPlaylistId;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_playlist_add_song, viewGroup, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;

        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;

        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        protected void bindItem() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Playlist playlist = playlists.get(position);

            ivItemSongToPlAvatar.setImageResource(R.drawable.fixed_default_playlist_art);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());
            // The checked state is set from selectedIds on every bind, because a recycled view may
            // still show the previous row's state.
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            // Disabling the checkbox blocks direct ticks on the current playlist's row.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }
            // The checkbox listener and the row listener share this logic. A tap on the current
            // playlist shows a toast, and any other tap adds the id if it is absent or removes it
            // if present; for example, tapping ids 4, then 7, then 4 leaves [7].
            cbItemPlaylistSelected.setOnClickListener(v -> {
                if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                    ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                } else {
                    if (selectedIds.contains(playlist.getId())) {
                        selectedIds.remove(playlist.getId());
                    } else {
                        selectedIds.add(playlist.getId());
                    }

                    // Rebinding every row makes all checkbox states follow selectedIds again.
                    notifyDataSetChanged();
                }
            });

            this.itemView.setOnClickListener(v -> {
                if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                    ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                } else {
                    if (selectedIds.contains(playlist.getId())) {
                        selectedIds.remove(playlist.getId());
                    } else {
                        selectedIds.add(playlist.getId());
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }
}
