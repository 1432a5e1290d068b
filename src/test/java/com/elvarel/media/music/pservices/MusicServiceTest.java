/*
 * Drives playback through PlaybackFacade and a bound MusicService, using three generated 20-second
 * songs. Setup writes the files with the Device host helper, saves them as Song rows, and reloads
 * them from the database sorted by path, so songs.get(i) is titled Song i. It then creates the
 * service and binds the facade. Tests act the way a user would: through the facade, the
 * notification's views, media-button broadcasts, direct service commands, the player screen, the
 * lock-screen overlay or a simulated accelerometer. Each test then asserts the queue position, the
 * play state or the progress. Teardown destroys the service and releases the database manager.
 */
package com.elvarel.media.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;
import com.elvarel.media.music.ui.custom.BindServiceActivity;
import com.elvarel.media.music.ui.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import host.Device;

/** Jobs E1-E17 through PlaybackFacade and the bound MusicService, as the screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;
    private MusicService service;
    private GreenDAOHelper dao;
    private List<Song> songs;

    @Before
    public void bindService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = DatabaseManager.getInstance().getDaoHelper();
        List<Song> scanned = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each file gets a matching Song with cursor id i + 1, duration 20000 and the file's
            // path as data.
            File file = Device.writeSong(app.getCacheDir(), "song" + i + ".wav", "Song " + i, "Artist", "Album", 20);
            Device.playable(file);
            scanned.add(new Song(i + 1, "Song " + i, i, 2020, 20000, file.getPath(), i, 1, "Album", 1, "Artist"));
        }
        dao.saveSongs(scanned);
        // Reloading gives Songs that carry database ids, and sorting by path makes index i the
        // file songi.wav, whatever order getSongList returns.
        songs = new ArrayList<>(dao.getSongList());
        songs.sort(Comparator.comparing(Song::getData));
        service = Device.service(MusicService.class);
        PlaybackFacade.bind(app, null);
        Device.settle(0);
    }

    @After
    public void release() {
        // onDestroy is called directly because the service was not torn down through a lifecycle
        // controller.
        service.onDestroy();
        DatabaseManager.getInstance().release();
    }

    @Test
    public void playQueueTogglesFromTheNotificationAndBroadcastsState() throws Exception {
        // The third argument true starts playback at index 1. Queue, meta and play-state
        // broadcasts must all have been sent.
        PlaybackFacade.playQueue(songs, 1, true);
        assertTrue(PlaybackFacade.isPlaying());
        assertSame(songs.get(1), PlaybackFacade.getCurrentSong());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList()).containsAll(List.of(MusicService.QUEUE_CHANGED, MusicService.META_CHANGED, MusicService.PLAY_STATE_CHANGED)));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflating the foreground notification's content view gives real buttons to click. The
        // play/pause click yields a service intent, which deliverStartedServices hands over, and
        // playback pauses.
        View controls = notification.contentView.apply(app, null);
        assertEquals(songs.get(1).title, ((TextView) controls.findViewById(R.id.notification_title)).getText().toString());
        controls.findViewById(R.id.notification_play_pause).performClick();
        Device.deliverStartedServices();
        assertFalse(PlaybackFacade.isPlaying());
        PlaybackFacade.togglePlayback();
        assertTrue(PlaybackFacade.isPlaying());
    }

    @Test
    public void nextPreviousSeekRepeatAndTrackEnd() throws Exception {
        PlaybackFacade.playQueue(songs, 0, true);
        // The test settles before reading the progress, so that the seek has been applied.
        PlaybackFacade.seekTo(5000);
        Device.settle(0);
        assertEquals(5000, PlaybackFacade.getProgress());
        assertEquals(20000, PlaybackFacade.getDuration());

        // The song ends: the next one plays; after the last one, with repeat off, nothing follows.
        Device.settle(16000);
        // After seeking to 5000, advancing 16000 passes the 20000 duration, and Song 1 starts.
        assertEquals(1, PlaybackFacade.getQueuePosition());
        PlaybackFacade.playNext();
        // With repeat off, the second playNext at the last song leaves the position at 2.
        PlaybackFacade.playNext();
        assertEquals(2, PlaybackFacade.getQueuePosition());

        // A single cycle from off gives REPEAT_MODE_ALL, so next from the last song wraps to 0 and
        // previous from 0 wraps to 2.
        PlaybackFacade.cycleRepeatMode();
        assertEquals(MusicService.REPEAT_MODE_ALL, PlaybackFacade.getRepeatMode());
        PlaybackFacade.playNext();
        assertEquals(0, PlaybackFacade.getQueuePosition());
        PlaybackFacade.playPrevious();
        assertEquals(2, PlaybackFacade.getQueuePosition());
    }

    @Test
    public void shuffleKeepsTheSongAndOffRestoresTheOrder() {
        // Shuffled play starts at queue position 0 with shuffle mode 1, whichever song lands
        // there.
        PlaybackFacade.playShuffled(songs, true);
        assertEquals(1, PlaybackFacade.getShuffleMode());
        assertEquals(0, PlaybackFacade.getQueuePosition());
        Song playing = PlaybackFacade.getCurrentSong();

        // Turning shuffle off restores the original order and keeps the same Song object playing.
        PlaybackFacade.setShuffleMode(0);
        assertEquals(songs, PlaybackFacade.getQueue());
        assertSame(playing, PlaybackFacade.getCurrentSong());
    }

    @Test
    public void playNextAddToQueueRemoveAndTapInTheSameQueue() {
        // A new list holding only Song 0 and Song 1.
        PlaybackFacade.playQueue(new ArrayList<>(songs.subList(0, 2)), 0, true);
        // insertNext places Song 2 directly after the playing Song 0; removing it and appending it
        // then puts it last, which matches songs.
        PlaybackFacade.insertNext(songs.get(2));
        assertEquals(List.of(songs.get(0), songs.get(2), songs.get(1)), PlaybackFacade.getQueue());
        PlaybackFacade.removeFromQueue(songs.get(2));
        PlaybackFacade.appendToQueue(songs.get(2));
        assertEquals(songs, PlaybackFacade.getQueue());

        // A tap in the list that already is the queue plays the tapped song and keeps the queue.
        PlaybackFacade.playQueue(PlaybackFacade.getQueue(), 2, true);
        assertEquals(3, PlaybackFacade.getQueue().size());
        assertSame(songs.get(2), PlaybackFacade.getCurrentSong());
    }

    @Test
    public void lockScreenNextSkipsUntilTheLastSongThenSaysSo() throws Exception {
        PlaybackFacade.playQueue(songs, 0, true);
        // The lock-screen preference is set and onCreate is run again before overlay permission is
        // granted and the screen-on broadcast is sent. The last view added to the window manager
        // is taken to be the lock screen.
        AppPreferences.setPlayLockscreenEnabled(app, true);
        app.onCreate();
        Device.grantOverlay();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Device.settle(500);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        View lockScreen = windows.getViews().get(windows.getViews().size() - 1);
        TextView message = lockScreen.findViewById(R.id.tvMessage);

        // The message is hidden before each tap. Taps move the position 0 to 1 to 2, and the third
        // tap, made at the last song, stays at 2 and shows msg_last_song.
        for (int tap = 0; tap < 3; tap++) {
            assertFalse(message.isShown());
            lockScreen.findViewById(R.id.iv_next).performClick();
            Device.settle(0);
        }
        assertEquals(2, PlaybackFacade.getQueuePosition());
        assertEquals(app.getString(R.string.msg_last_song), message.getText().toString());
        assertTrue(message.isShown());
    }

    /**
     * Laying the list out at 1080 by 1920 creates its view holders before each row's title is
     * read. This assumes every row fits, since findViewHolderForAdapterPosition returns null for a
     * position that has not been laid out.
     */
    private static List<String> rows(RecyclerView page) {
        page.measure(0, 0);
        page.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) page.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_song_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void queuePageShowsTheQueueAfterShuffleAndAfterATapRemovesASong() throws Exception {
        PlaybackFacade.playQueue(songs, 0, true);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup().visible();
        PlayerActivity player = controller.get();
        Device.settle(100);
        ((ViewPager) player.findViewById(R.id.pager_player)).setCurrentItem(0);
        RecyclerView page = player.findViewById(R.id.rv_playing_songs);
        player.findViewById(R.id.ib_play).performClick();
        Device.settle(100);
        assertEquals(List.of("Song 0", "Song 1", "Song 2"), rows(page));

        player.findViewById(R.id.ib_shuffle).performClick();
        Device.settle(100);
        // While shuffled, the rows must follow the shuffled queue order.
        assertEquals(PlaybackFacade.getQueue().stream().map(song -> song.title).collect(Collectors.toList()), rows(page));
        player.findViewById(R.id.ib_shuffle).performClick();
        Device.settle(100);
        // Shuffle is off again, so the rows return to path order. Tapping the Song 1 row must
        // leave only Song 0 and Song 2.
        page.findViewHolderForAdapterPosition(rows(page).indexOf("Song 1")).itemView.performClick();
        Device.settle(100);
        assertEquals(List.of("Song 0", "Song 2"), rows(page));
        controller.pause().stop().destroy();
    }

    /**
     * Sends an ACTION_DOWN key event whose down time and event time are both eventTime. The gaps
     * between those times decide whether headset clicks count as a double click: 3000 and 3100 are
     * 100 ms apart, while 1000 stands alone.
     */
    private void press(int keyCode, long eventTime) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0)));
        Device.settle(500);
    }

    private void command(String action) {
        // Calls onStartCommand directly with flags 0 and start id 1, in place of a started-service
        // delivery.
        service.onStartCommand(new Intent(action), 0, 1);
    }

    @Test
    public void mediaButtonsHeadsetClicksServiceActionsAndQuitAtStartup() throws Exception {
        PlaybackFacade.playQueue(songs, 0, true);
        press(KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        assertEquals(1, PlaybackFacade.getQueuePosition());
        // Two headset clicks within 400 ms skip, one toggles pause.
        press(KeyEvent.KEYCODE_HEADSETHOOK, 1000);
        // A lone click at 1000 pauses playback; the pair at 3000 and 3100 then skips from 1 to 2.
        assertFalse(PlaybackFacade.isPlaying());
        press(KeyEvent.KEYCODE_HEADSETHOOK, 3000);
        press(KeyEvent.KEYCODE_HEADSETHOOK, 3100);
        assertEquals(2, PlaybackFacade.getQueuePosition());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE, 5000);
        assertFalse(PlaybackFacade.isPlaying());

        command(MusicService.ACTION_PAUSE);
        assertFalse(PlaybackFacade.isPlaying());
        command(MusicService.ACTION_PLAY);
        assertTrue(PlaybackFacade.isPlaying());
        // Rewind moves the position from 2 back to 1.
        command(MusicService.ACTION_REWIND);
        assertEquals(1, PlaybackFacade.getQueuePosition());
        command(MusicService.ACTION_REPEAT);
        // One repeat command and one shuffle command each cycle a single step: to REPEAT_MODE_ALL
        // and to shuffle mode 1.
        command(MusicService.ACTION_SHUFFLE);
        assertEquals(MusicService.REPEAT_MODE_ALL, PlaybackFacade.getRepeatMode());
        assertEquals(1, PlaybackFacade.getShuffleMode());
        PlaybackFacade.seekTo(4000);
        // Stop must both pause playback and reset the 4000 progress to 0.
        command(MusicService.ACTION_STOP);
        Device.settle(0);
        assertFalse(PlaybackFacade.isPlaying());
        assertEquals(0, PlaybackFacade.getProgress());

        // At startup the receiver opens the trampoline screen, which sends quitservice.
        PlaybackFacade.togglePlayback();
        shadowOf(app).checkActivities(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.settle(0);
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(BindServiceActivity.class.getName(), trampoline.getComponent().getClassName());
        Robolectric.buildActivity(BindServiceActivity.class, trampoline).setup();
        // Building the trampoline activity sends the quit command, which is delivered here. The
        // service then stops playing and stops itself.
        Device.deliverStartedServices();
        assertFalse(PlaybackFacade.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void historyRememberedPositionFadeAndShake() throws Exception {
        // Song 2 is started twice and Song 0 once, while Song 1 is never played. The provider
        // lists Song 2 then Song 0, and the history holds those two songs.
        PlaybackFacade.playQueue(songs, 2, true);
        PlaybackFacade.playSongAt(0);
        PlaybackFacade.playSongAt(2);
        assertEquals(List.of(songs.get(2), songs.get(0)), MostPlayedSongsProvider.getSongs(app));
        assertEquals(2, dao.getSongListInHistory(SongSort.NAME, true).size());

        // With saving enabled, leaving Song 2 at 7000 stores 7000 as its played position, and
        // returning to it resumes from there.
        AppPreferences.setSavePlayedSong(app, true);
        PlaybackFacade.seekTo(7000);
        Device.settle(0);
        PlaybackFacade.playSongAt(1);
        assertEquals(7000, dao.getSong(songs.get(2).getId()).getPlayedPosition());
        PlaybackFacade.playSongAt(2);
        Device.settle(0);
        assertEquals(7000, PlaybackFacade.getProgress());

        AppPreferences.setFadeVolumeEnabled(app, true);
        // With fading on, pause keeps playing while the volume fades; after 5000 ms it has paused.
        PlaybackFacade.pause();
        assertTrue(PlaybackFacade.isPlaying());
        Device.settle(5000);
        assertFalse(PlaybackFacade.isPlaying());

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added to the shadow manager before shake is turned on, because a
        // listener can only be registered for a sensor that the manager reports.
        shadowSensors.addSensor(accelerometer);
        PlaybackFacade.playSongAt(0);
        PlaybackFacade.setShakeEnabled(true);
        // An x reading of 30 counts as a shake and skips from position 0 to 1.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0, 0}).build());
        assertEquals(1, PlaybackFacade.getQueuePosition());
    }
}
