package com.elvarel.media.music.pservices.artwork;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.elvarel.media.music.data.models.Song;

/**
 * Glide request for a song's cover: the media store's album art of the song's album.
 */
public class SongArtRequest {

    public static class SongArtRequestBuilder {
        final RequestManager requestManager;
        final Song song;
        boolean forWidget;

        private SongArtRequestBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static SongArtRequestBuilder from(RequestManager requestManager, Song song) {
            return new SongArtRequestBuilder(requestManager, song);
        }

        /** Widget images go into RemoteViews, which cannot animate. */
        public SongArtRequestBuilder setForWidget(boolean forWidget) {
            this.forWidget = forWidget;
            return this;
        }

        public BitmapBuilder asBitmap() {
            return new BitmapBuilder(this);
        }
    }

    public static class BitmapBuilder {
        private final SongArtRequestBuilder builder;

        BitmapBuilder(SongArtRequestBuilder builder) {
            this.builder = builder;
        }

        public BitmapRequestBuilder<Uri, Bitmap> build() {
            Uri uri = ContentUris.withAppendedId(ArtworkCache.ALBUM_ART_URI, builder.song.albumId);
            BitmapRequestBuilder<Uri, Bitmap> request = builder.requestManager.load(uri).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    // The tag editor may change the art under the same uri, so the file's date
                    // tells versions apart.
                    .signature(new StringSignature(builder.song.data + builder.song.dateModified));
            return builder.forWidget ? request.dontAnimate() : request;
        }
    }
}
