/*
 * Drives the main activity on a Robolectric device, one scenario per test. Before each test three
 * generated songs are installed and the music service is registered. Each test then launches the
 * activity, clicks views, and reads back the visible texts, the database rows and the playback
 * state. The launch helper settles for three seconds after starting so the scan and the tab
 * loading can finish before anything is checked. The showTab helper taps an entry in the tab strip
 * and then steps the pager's scroll by hand. Tests that need the songs listed grant storage before
 * they launch.
 */
package com.elvarel.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import host.Device;

/** The app's start and main screen as a user meets them (jobs A1-A3, A5, B1, B2, B4-B6, B8, D1). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Taken from Robolectric before each test, so every test works on a fresh application.
     */
    private Application app;
    /**
     * The cache folder where songs are written before they are installed; a fourth song is added
     * to it in the middle of the songs-tab test.
     */
    private File inbox;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        inbox = new File(app.getCacheDir(), "inbox");
        // Two of the three songs share an artist and an album, so the album and artist tabs each
        // list two entries while the songs tab lists three.
        Device.install(Device.writeSong(inbox, "a.wav", "Blue Morning", "Anna Lee", "First Light", 3),
                Device.writeSong(inbox, "b.wav", "Crossing Rivers", "Ben Ortiz", "Far Roads", 4),
                Device.writeSong(inbox, "c.wav", "Autumn Waltz", "Anna Lee", "First Light", 5));
        // Registered before any launch, so the service is already in place when the activity
        // starts.
        Device.service(MusicService.class);
    }

    /**
     * Every call starts a new activity. The relaunch and back tests call it more than once and
     * keep only the newest instance.
     */
    private MainActivity launch() throws Exception {
        MainActivity activity = Device.launch();
        Device.settle(3000);
        return activity;
    }

    /**
     * Reads the texts of every visible view in the activity's own window, including the tab pages
     * that have been laid out.
     */
    private static List<String> shown(MainActivity activity) {
        return Device.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * The tab strip's first child holds one view per tab, so the position is the tab index. The
     * 700 ms settle lets the click's work run before the scroll is stepped.
     */
    private static void showTab(MainActivity activity, int position) throws Exception {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab)).getChildAt(0)).getChildAt(position).performClick();
        Device.settle(700);
        // No frames are drawn here: the pager's smooth scroll is stepped as a frame would, once its time is up.
        activity.findViewById(R.id.pager_main).computeScroll();
    }

    /**
     * The database helper must already exist from the application's start. Calling onCreate again
     * after switching the lock-screen preference on must register a receiver whose filter handles
     * ACTION_SCREEN_OFF.
     */
    @Test
    public void startOpensDatabaseAndLockScreenReceiverWhenEnabled() {
        assertNotNull(DatabaseManager.getInstance().getDaoHelper());
        AppPreferences.setPlayLockscreenEnabled(app, true);
        // The preference is set after the first start, so only a second onCreate can read it.
        app.onCreate();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));
    }

    /**
     * The tabs the test observes are, in order: songs, albums, artists, playlists, folders and
     * settings. Only the first four titles are required on screen right after launch, hence
     * subList(0, 4).
     */
    @Test
    public void launchScansTheLibraryIntoTheTabs() throws Exception {
        Device.grantStorage();
        MainActivity activity = launch();
        // The splash view is gone once the launch and scan have settled.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        List<String> texts = shown(activity);
        assertTrue(texts.containsAll(Arrays.asList(app.getResources().getStringArray(R.array.titles)).subList(0, 4)));
        assertTrue(texts.containsAll(List.of("Autumn Waltz", "Blue Morning", "Crossing Rivers")));
        // Exactly one stored row per installed file.
        assertEquals(3, DatabaseManager.getInstance().getDaoHelper().getSongList().size());

        showTab(activity, 1);
        assertTrue(shown(activity).containsAll(List.of("First Light", "Far Roads")));
        showTab(activity, 2);
        assertTrue(shown(activity).containsAll(List.of("Anna Lee", "Ben Ortiz")));
        showTab(activity, 4);
        // The folders tab shows the "Music" folder the songs were installed into.
        assertTrue(shown(activity).contains("Music"));
        showTab(activity, 3);
        // With no playlist saved, the playlists tab shows its empty-state message.
        assertTrue(shown(activity).contains(app.getString(R.string.tab_playlist_no_playlist)));
    }

    @Test
    public void playlistsTabListsTheSavedPlaylistOnRelaunch() throws Exception {
        // Storage is not granted yet, so no scan's event reaches the tab: it loads on its own.
        launch().finish();
        // The playlist is written straight to the database between the two launches, so only the
        // tab's own load on the second launch can show it.
        Playlist saved = new Playlist();
        saved.setPlaylistName("Road Trip");
        DatabaseManager.getInstance().getDaoHelper().savePlayList(saved);

        MainActivity activity = launch();
        showTab(activity, 3);
        assertTrue(shown(activity).contains("Road Trip"));
    }

    @Test
    public void refusedPermissionOffersGrantAgainAndAppSettings() throws Exception {
        MainActivity activity = launch();
        // Answering false denies the runtime request that the launch raised.
        Device.answerPermissions(activity, false);
        Device.settle(500);
        assertTrue(shown(activity).contains(app.getString(R.string.lbl_permission_storage_denied)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button must start the app-details settings screen.
        Device.settle(100);
        Intent started;
        // Earlier started activities are skipped until the settings intent turns up. If none
        // matches, started becomes null and getAction throws, which fails the test.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));

        // The snackbar's action asks again; granting this time lets the scan run, so a song title
        // appears.
        activity.findViewById(R.id.snackbar_action).performClick();
        Device.answerPermissions(activity, true);
        Device.settle(2000);
        assertTrue(shown(activity).contains("Blue Morning"));
    }

    @Test
    public void songsTabPlaysSearchesShufflesAndRescans() throws Exception {
        Device.grantStorage();
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // The list is in title order, so position 1 is "Blue Morning", between "Autumn Waltz" and
        // "Crossing Rivers".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.settle(500);
        assertTrue(PlaybackFacade.isPlaying());
        assertEquals("Blue Morning", PlaybackFacade.getCurrentSong().title);
        // The mini player controls show the title of the song that is playing.
        assertTrue(Device.visibleTexts(activity.findViewById(R.id.fr_player_controls)).contains("Blue Morning"));

        // The search button opens the field. The upper-case query "RIVER" must still match
        // "Crossing Rivers" and hide the other titles.
        activity.findViewById(R.id.ib_song_search).performClick();
        ((EditText) activity.findViewById(R.id.actv_song_search_track)).setText("RIVER");
        Device.settle(3000);
        assertTrue(shown(activity).contains("Crossing Rivers"));
        assertFalse(shown(activity).contains("Autumn Waltz"));
        // Shuffling a filtered list of one song must play that song.
        activity.findViewById(R.id.btn_shuft_list).performClick();
        Device.settle(500);
        assertEquals("Crossing Rivers", PlaybackFacade.getCurrentSong().title);

        // The fourth song is installed after launch, so it can only appear through the refresh
        // below. The search text is cleared first so the filter does not hide it.
        Device.install(Device.writeSong(inbox, "d.wav", "Dawn Song", "Cleo", "Morning", 3));
        ((EditText) activity.findViewById(R.id.actv_song_search_track)).setText("");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_songs);
        // The refresh listener is read from the private mListener field by reflection so onRefresh
        // can be called without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Device.settle(3000);
        assertTrue(shown(activity).contains("Dawn Song"));
    }

    @Test
    public void miniPlayerProgressStopsWithItsScreen() throws Exception {
        Device.grantStorage();
        MainActivity activity = launch();
        ((RecyclerView) activity.findViewById(R.id.rv_songs)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A song is playing before the screen goes away.
        Device.settle(500);
        ProgressBar progress = activity.findViewById(R.id.pb_playing_song);
        // The progress bar belongs to the old instance and is kept after recreate destroys that
        // instance.
        activity.recreate();
        Device.settle(0);
        assertTrue(activity.isDestroyed());
        // Playback continues for another second, but the detached bar's value must not move, which
        // shows that its updates stopped with the destroyed screen.
        int left = progress.getProgress();
        Device.settle(1000);
        assertTrue(PlaybackFacade.isPlaying());
        assertEquals(left, progress.getProgress());
    }

    @Test
    public void leavingAnAlbumAsItEmptiesLeavesOnlyTheAlbum() throws Exception {
        Device.grantStorage();
        MainActivity activity = launch();
        showTab(activity, 1);
        RecyclerView albums = activity.findViewById(R.id.rv_albums);
        // Albums are in name order, so position 0 is "Far Roads", the album holding "Crossing
        // Rivers".
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        Device.settle(500);
        assertTrue(shown(activity).contains("Crossing Rivers"));

        // The open album's songs are deleted while its detail page is showing.
        DatabaseManager.getInstance().getDaoHelper().deleteAlbum("Far Roads");
        Device.settle(0);
        // Going back from the emptied album must return to the album list, where the remaining
        // album shows, without finishing the activity.
        activity.findViewById(R.id.ib_album_detail_back).performClick();
        Device.settle(500);
        assertTrue(shown(activity).contains("First Light"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksOnceThenOffersTheExitDialog() throws Exception {
        Device.grantStorage();
        MainActivity activity = launch();
        // The first back shows a platform AlertDialog (android.app, not the androidx class used
        // elsewhere), and its negative button finishes the activity.
        activity.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle(500);
        assertTrue(activity.isFinishing());

        // On the second launch, back shows the custom exit dialog. Ticking "never show again" and
        // exiting means the third launch's back finishes at once, with no dialog.
        activity = launch();
        activity.onBackPressed();
        Device.settle(500);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cb_never_show_again).performClick();
        exit.findViewById(R.id.tv_exit).performClick();
        Device.settle(500);
        assertTrue(activity.isFinishing());
        activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
