/*
 * Checks the 4x1 classic home-screen widget against a MusicService that is created but never
 * bound, using two generated songs reloaded and sorted by path. One test places the widget through
 * the shadow AppWidgetManager. It then follows a resize, a song change and a press of the widget's
 * previous button, with each change showing up in the widget's title. The other test places the
 * widget through Device.placeWidget, which opens DialogBlurActivity. It checks that the preview
 * redraws as the options change, that the screen returns the widget id, and that the chosen look
 * is stored per widget id. BaseApplication is the application for both tests.
 */
package com.elvarel.media.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvarel.media.music.BaseApplication;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.WidgetBlur;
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
        // Sorting by path makes index 0 the song titled Title 0.
        songs.sort(Comparator.comparing(Song::getData));
        // Started by a widget button or the media buttons: running, not bound by a screen.
        service = Robolectric.buildService(MusicService.class).create().get();
    }

    @After
    public void stopService() {
        service.onDestroy();
        DatabaseManager.getInstance().release();
    }

    /**
     * Reads the text of the TextView with the given id in a widget's current view.
     */
    private static String textOf(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherPlacesWidgetThenSongChangesAndButtonsReachTheService() throws Exception {
        service.playQueue(songs, 0, true);
        // The launcher binds a new widget of the provider and has the provider update it.
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds a new id for the provider and has the provider draw it; the settle
        // gives that update time to land.
        int id = launcher.createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        Device.settle(1000);
        assertEquals("Title 0", textOf(launcher.getViewFor(id), R.id.title));

        // The user resizes the widget: it is drawn again in full, as the phone shows it after a turn.
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 120);
        // The options-changed broadcast is aimed at the provider class and carries a maximum size
        // of 320 by 120.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, AppWidget_4x1_Classic.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        Device.settle(1000);
        launcher.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("Title 0", textOf(launcher.getViewFor(id), R.id.title));

        service.playNext(true);
        // The covers load on Glide's threads; the last song's views are the ones left standing.
        Device.settle(1000);
        assertEquals("Title 1", textOf(launcher.getViewFor(id), R.id.title));

        // Clearing the started services first makes the next started service the one sent by the
        // widget's button.
        shadowOf(app).clearStartedServices();
        launcher.getViewFor(id).findViewById(R.id.button_prev).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        // The previous button must send ACTION_REWIND. The test passes that intent to
        // onStartCommand itself, and playback moves from 1 back to 0, with the widget showing
        // Title 0 again.
        assertEquals(MusicService.ACTION_REWIND, command.getAction());
        service.onStartCommand(command, 0, 1);
        Device.settle(1000);
        assertEquals(0, service.getQueuePosition());
        assertEquals("Title 0", textOf(launcher.getViewFor(id), R.id.title));
    }

    @Test
    public void placingWidgetOpensItsSetupWhoseChoiceTheWidgetIsDrawnWith() throws Exception {
        service.playQueue(songs, 0, true);
        DialogBlurActivity setup = Device.placeWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        // The setup screen receives the widget id in its intent and must return that same id.
        int id = setup.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        ImageView preview = setup.findViewById(R.id.iv_background);
        Bitmap half = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview is rendered at the widget's own size (300 x 80 dp).
        assertEquals(300, half.getWidth());
        assertEquals(80, half.getHeight());

        ((SeekBar) setup.findViewById(R.id.sb_overlay)).setProgress(30);
        Bitmap faded = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertNotSame(half, faded);
        setup.findViewById(R.id.ckEnableRound).performClick();
        assertNotSame(faded, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // OK must finish with RESULT_OK and EXTRA_APPWIDGET_ID, which is what a widget
        // configuration activity returns so that the launcher keeps the widget.
        setup.findViewById(R.id.btn_ok).performClick();
        Device.settle(0);
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(id, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // What the widget's background is drawn with from now on.
        WidgetBlur look = WidgetBlurStore.getInstance().findBlur(app, id);
        // An overlay progress of 30 is stored as an opacity of 0.3, together with the rounding
        // choice.
        assertEquals(0.3f, look.opacity, 0.001f);
        assertTrue(look.isRound);
    }
}
