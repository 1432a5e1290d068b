package com.elvarel.media.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvarel.media.music.BaseApplication;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.pservices.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import host.Device;

/** Job E12: a widget that the launcher places shows what the service plays, and its buttons drive the service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeScreenWidgetTest {
    private Application app;
    private MusicService service;
    private List<Song> songs;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        List<Song> scanned = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = Device.writeSong(app.getCacheDir(), "song" + i + ".wav", "Title " + i, "Artist", "Album", 20);
            Device.playable(file);
            scanned.add(new Song(i + 1, "Title " + i, i, 2020, 20000, file.getPath(), i, 1, "Album", 1, "Artist"));
        }
        DatabaseManager.getInstance().getDaoHelper().saveSongs(scanned);
        songs = new ArrayList<>(DatabaseManager.getInstance().getDaoHelper().getSongList());
        songs.sort(Comparator.comparing(Song::getData));
        // Started by a widget button or the media buttons: running, not bound by a screen.
        service = Robolectric.buildService(MusicService.class).create().get();
    }

    @After
    public void stopService() {
        service.onDestroy();
        DatabaseManager.getInstance().release();
    }

    private static String textOf(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherPlacesWidgetThenSongChangesAndButtonsReachTheService() throws InterruptedException {
        service.playQueue(songs, 0, true);
        // The launcher binds a new widget of the provider and has the provider update it.
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int id = launcher.createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        Device.settle(1000);
        assertEquals("Title 0", textOf(launcher.getViewFor(id), R.id.title));

        service.playNext(true);
        // The covers load on Glide's threads; the last song's views are the ones left standing.
        Device.settle(1000);
        assertEquals("Title 1", textOf(launcher.getViewFor(id), R.id.title));

        shadowOf(app).clearStartedServices();
        launcher.getViewFor(id).findViewById(R.id.button_prev).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.ACTION_REWIND, command.getAction());
        service.onStartCommand(command, 0, 1);
        Device.settle(1000);
        assertEquals(0, service.getQueuePosition());
        assertEquals("Title 0", textOf(launcher.getViewFor(id), R.id.title));
    }
}
