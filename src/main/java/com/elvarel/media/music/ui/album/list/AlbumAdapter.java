/*
 * Lists albums in a RecyclerView, inflating either a grid or a list item layout depending on the
 * mode set before holders are created. Each holder shows the album's art, name, info and, when its
 * layout has one, the track count. A tap on the row asks the listener to show album details, and a
 * tap on the more button, if present, asks it to show the album menu. The list is stored by
 * reference, so the caller changes it and notifies the adapter.
 */
package com.elvarel.media.music.ui.album.list;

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
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.DebouncedClickListener;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.List;

public class AlbumAdapter
        extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Album> albums;
    private AlbumItemListener listener;
    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards, not ones
     * already on screen.
     */
    private boolean gridMode = false;

    public AlbumAdapter(Context context, List<Album> albums, AlbumItemListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    /**
     * Album view holder objects
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;

        @BindView(R.id.tv_song_count)
        TextView tvSongCount;

        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;

        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;

        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Resets the texts to blanks and the count to "0"; the count view is optional and may be
         * null.
         */
        @Override
        protected void bindItem() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null) {
                tvSongCount.setText("0");
            }
        }

        @Override
        public void bind(int position) {
            // The album and position are captured by the listeners below, so a tap reports the
            // values from the last bind of this holder.
            Album album = albums.get(position);

            ToastUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.fixed_default_album_art, ivItemAlbumArt);
            // String.valueOf shows a null name or info as the text "null".
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            tvItemAlbumInfo.setText(String.valueOf(album.getAlbumInfo()));
            if (tvSongCount != null) {
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            }

            // A recycled holder gets a new listener each bind, replacing the previous album's one.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.showAlbumDetails(album);
                    }
                }
            });
            // The more button exists only in layouts that include it; without it the row offers no
            // menu.
            if (ibItemAlbumMore != null) {
                ibItemAlbumMore.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.showAlbumMenu(v, album, position);
                    }
                });
            }
        }
    }
}
