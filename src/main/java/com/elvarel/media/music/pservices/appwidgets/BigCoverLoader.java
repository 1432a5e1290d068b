/*
 * Starts a Glide bitmap load of the song's widget artwork into a square BigCoverTarget of the size
 * BigRefresher computed, and records that target on the 4x5 widget. BigRefresher posts a new
 * loader on each tick while playing, so each tick clears the previous request and starts another.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.artwork.SongArtRequest;

class BigCoverLoader implements Runnable {
    final BigRefresher refresher;
    final Context context;
    final Song song;
    final int size;

    BigCoverLoader(BigRefresher refresher, Context context, Song song, int size) {
        this.refresher = refresher;
        this.context = context;
        this.song = song;
        this.size = size;
    }

    @Override
    public void run() {
        // Any previous target goes to Glide.clear before the new request. The widget keeps only the newest
        // target.
        if (refresher.widget.coverRequest != null)
            Glide.clear(refresher.widget.coverRequest);

        SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(Glide.with(context), song);

        builder.setForWidget(true);

        final GenericRequestBuilder request = builder.asBitmap().build();

        // Width and height are both size, the smaller screen side, so the target is square; this
        // loader applies no crop to the request.
        final BigCoverTarget bigCoverTarget = new BigCoverTarget(this, size, size);

        request.into(bigCoverTarget);

        refresher.widget.coverRequest = bigCoverTarget;
    }
}
