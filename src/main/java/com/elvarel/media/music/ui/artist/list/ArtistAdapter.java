/*
 * Shows artists as RecyclerView rows, each with artwork, a name, an album-and-song count line and
 * a more button, and forwards taps to an ArtistItemListener. The adapter keeps the list it was
 * given rather than a copy, so callers change that list and notify the adapter themselves. Each
 * bind goes through BaseViewHolder.bind, which ViewHolder overrides to fill the row and attach
 * fresh click listeners for that position.
 */
package com.elvarel.media.music.ui.artist.list;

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
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.ui.base.BaseViewHolder;
import com.elvarel.media.music.utils.DebouncedClickListener;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private ArtistItemListener listener;
    private List<Artist> artists;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, viewGroup, false));
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindItem() {
            tvItemArtistName.setText("");

            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Artist artist = artists.get(position);

            int noOfAlbums = artist.getNoOfAlbums();
            String albumNumber = noOfAlbums + " ";
            // Counts of 0 and 1 both take the singular string. For example, 3 albums and 1 song
            // give "3 " plus the multi-album text, then ", ", then "1 " plus the single-song text.
            if (noOfAlbums <= 1) {
                albumNumber += context.getString(R.string.info_album_one);
            } else {
                albumNumber += context.getString(R.string.info_album_multi);
            }

            int noOfTracks = artist.getNoOfTracks();
            String songNumber = noOfTracks + " ";
            if (noOfTracks <= 1) {
                songNumber += context.getString(R.string.info_song_one);
            } else {
                songNumber += context.getString(R.string.info_song_multi);
            }

            String infoStr = albumNumber + ", " + songNumber;

            // Passes the artwork URI together with the default artist drawable and the target
            // image view.
            ToastUtils.loadImage(context, artist.getAlbumArtUri(), R.drawable.fixed_default_artist_art, ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(infoStr);

            // Listeners are replaced on every bind, so a recycled row always reports the artist
            // and position it currently shows; with a null listener, taps do nothing.
            ibItemArtistMore.setOnClickListener(view -> {
                if (listener != null) {
                    listener.showArtistMenu(view, artist, position);
                }
            });

            // Row taps go through DebouncedClickListener, whose onSafeClick runs the action, while
            // the more button uses a plain listener.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (listener != null) {
                        listener.onArtistClick(artist);
                    }
                }
            });
        }
    }
}
