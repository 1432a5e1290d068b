/*
 * One tick of the 4x5 refresh loop: it rebuilds the widget's views, posts a cover load, and
 * reposts itself on the widget's handler every 250 ms while the service plays.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Point;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.graphics.DrawableTinter;

class BigRefresher implements Runnable {
    final AppWidget_4x5 widget;
    final MusicService service;
    final int[] ids;

    BigRefresher(AppWidget_4x5 widget, MusicService service, int[] ids) {
        this.widget = widget;
        this.service = service;
        this.ids = ids;
    }

    @Override
    public void run() {
        if (service == null) {
            return;
        }

        widget.updateViews(service, ids);

        Song aCurrentSong = AppPreferences.getCurrentSong(service);

        Point point = DrawableTinter.getScreenSize(service);

        // The cover size is the smaller screen side; for example, a 1080 x 2340 screen gives 1080.
        int size = Math.min(point.x, point.y);

        Context aContext = service.getApplicationContext();

        service.post(new BigCoverLoader(this, aContext, aCurrentSong, size));

        // Once playback stops, the loop ends after this tick.
        if (service.isPlaying()) {
            widget.handler.postDelayed(this, 250);
        }
    }
}
