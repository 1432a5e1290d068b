/*
 * Starts the Glide load of the current song's widget artwork for the 4x2 widget, center-cropped
 * into a square SmallCoverTarget of coverSize pixels. It stores that target on the widget so the
 * next load can clear it. updateWidgets posts one loader per call, and the 250 ms refresh loop
 * posts none.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.artwork.SongArtRequest;

class SmallCoverLoader implements Runnable {
    final AppWidget_4x2 widget;
    final Context context;
    final Song song;
    final MusicService service;
    final int[] ids;

    SmallCoverLoader(AppWidget_4x2 widget, Context context, Song song, MusicService service, int[] ids) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.service = service;
        this.ids = ids;
    }

    @Override
    public void run() {
        // Any previous target goes to Glide.clear before the new request. The widget keeps only the newest
        // target.
        if (widget.coverRequest != null) {
            Glide.clear(widget.coverRequest);
        }

        SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(Glide.with(context), song);

        builder.setForWidget(true);

        final BitmapRequestBuilder<?, Bitmap> request = builder.asBitmap().build();

        request.centerCrop();

        // coverSize is already read from resources here, because updateWidgets sets it before
        // posting this loader.
        final SmallCoverTarget coverTarget = new SmallCoverTarget(this, AppWidget_4x2.coverSize,
                AppWidget_4x2.coverSize);

        request.into(coverTarget);

        widget.coverRequest = coverTarget;
    }
}
