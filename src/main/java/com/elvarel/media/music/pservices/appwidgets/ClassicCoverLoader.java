/*
 * Starts the Glide load of the current song's widget artwork for the classic widget,
 * center-cropped into a square ClassicCoverTarget of coverSize pixels. It carries the RemoteViews
 * that updateWidgets already filled, so the target adds the cover to that same object instead of
 * building a new one.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.artwork.SongArtRequest;

class ClassicCoverLoader implements Runnable {
    final AppWidget_4x1_Classic widget;
    final Context context;
    final Song song;
    /**
     * Shared with updateWidgets; the target writes the cover into it and hands it to
     * applyBackgrounds again.
     */
    final RemoteViews views;
    final MusicService service;
    final int[] ids;

    ClassicCoverLoader(AppWidget_4x1_Classic widget, Context context, Song song, RemoteViews views, MusicService service, int[] ids) {
        this.widget = widget;
        this.context = context;
        this.song = song;
        this.views = views;
        this.service = service;
        this.ids = ids;
    }

    @Override
    public void run() {
        // Any previous target goes to Glide.clear before a new request starts. The new target is stored
        // only after request.into has been given it.
        if (widget.coverRequest != null)
            Glide.clear(widget.coverRequest);

        SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(Glide.with(context), song);

        builder.setForWidget(true);

        final BitmapRequestBuilder<?, Bitmap> request = builder.asBitmap().build();

        request.centerCrop();

        // coverSize is already read from resources here, because updateWidgets sets it before
        // posting this loader.
        final ClassicCoverTarget coverTarget = new ClassicCoverTarget(this, AppWidget_4x1_Classic.coverSize,
                AppWidget_4x1_Classic.coverSize);

        request.into(coverTarget);

        widget.coverRequest = coverTarget;
    }
}
