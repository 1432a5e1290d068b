package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;

import c.c.a.b_2;
import c.c.a.j;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.artwork.SongArtRequest;

/**
 * Posted by the four-by-two widget. It loads the current song's cover as a coverSize square.
 */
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
        // Any previous target goes to j.a before the new request. The widget keeps only the newest
        // target.
        if (widget.coverRequest != null) {
            j.a(widget.coverRequest);
        }

        SongArtRequest.SongArtRequestBuilder builder = SongArtRequest.SongArtRequestBuilder.from(j.c(context), song);

        builder.setForWidget(true);

        final b_2<?, Bitmap> request = builder.asBitmap().build();

        request.f();

        // Uses the static coverSize, which updateWidgets fills before posting this task.
        final SmallCoverTarget coverTarget = new SmallCoverTarget(this, AppWidget_4x2.coverSize,
                AppWidget_4x2.coverSize);

        request.a(coverTarget);

        widget.coverRequest = coverTarget;
    }
}
