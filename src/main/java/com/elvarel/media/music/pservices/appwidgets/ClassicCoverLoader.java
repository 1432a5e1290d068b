package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import c.c.a.b_2;
import c.c.a.j;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.artwork.SongArtRequest;

/**
 * Posted by the classic widget. It loads the current song's cover as a coverSize square and hands
 * the result to a target bound to the widget's shared views.
 */
class ClassicCoverLoader implements Runnable {
    final AppWidget_4x1_Classic widget;
    final Context context;
    final Song song;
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
        // Any previous target goes to j.a before a new request starts. The new target is stored
        // only after request.a has been given it.
        if (widget.coverRequest != null)
            j.a(widget.coverRequest);

        SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(j.c(context), song);

        builder.setForWidget(true);

        final b_2<?, Bitmap> request = builder.asBitmap().build();

        request.f();

        // coverSize is read when this runs, so updateWidgets must set it before posting.
        final ClassicCoverTarget coverTarget = new ClassicCoverTarget(this, AppWidget_4x1_Classic.coverSize,
                AppWidget_4x1_Classic.coverSize);

        request.a(coverTarget);

        widget.coverRequest = coverTarget;
    }
}
