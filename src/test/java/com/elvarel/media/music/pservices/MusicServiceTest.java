package com.elvarel.media.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Jobs E1-E17 through PlaybackFacade and the bound MusicService, as the screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;
    private MusicService service;
    private GreenDAOHelper dao;
    private List<Song> songs;

    /** One second of 8 kHz 8-bit mono silence; the host's player gets its 20 s length below. */
    private static File writeWav(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + 8000));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(0x00080001));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(8000));
            out.write(new byte[8000]);
        }
        return file;
    }

    @Before
    public void bindService() throws IOException {
        app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().init(app);
        dao = DatabaseManager.getInstance().getDaoHelper();
        List<Song> scanned = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String path = writeWav(new File(app.getCacheDir(), "song" + i + ".wav")).getPath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));
            scanned.add(new Song(i + 1, "Song " + i, i, 2020, 20000, path, i, 1, "Album", 1, "Artist"));
        }
        dao.saveSongs(scanned);
        songs = new ArrayList<>(dao.getSongList());
        songs.sort(Comparator.comparing(Song::getData));
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        PlaybackFacade.bind(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void release() {
        service.onDestroy();
        DatabaseManager.getInstance().release();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** Hands the command that a receiver or a notification button started to the service. */
    private void deliverStartedCommand() {
        Intent command = shadowOf(app).getNextStartedService();
        service.onStartCommand(command, 0, 1);
    }

    @Test
    public void playQueueTogglesFromTheNotificationAndBroadcastsState() {
        PlaybackFacade.playQueue(songs, 1, true);
        assertTrue(PlaybackFacade.isPlaying());
        assertSame(songs.get(1), PlaybackFacade.getCurrentSong());
        assertTrue(broadcasts().containsAll(List.of(MusicService.QUEUE_CHANGED, MusicService.META_CHANGED, MusicService.PLAY_STATE_CHANGED)));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        View controls = notification.contentView.apply(app, null);
        assertEquals(songs.get(1).title, ((TextView) controls.findViewById(R.id.notification_title)).getText().toString());
        // The notification's pause button sends this action.
        service.onStartCommand(new Intent(MusicService.ACTION_TOGGLE_PAUSE), 0, 1);
        assertFalse(PlaybackFacade.isPlaying());
        PlaybackFacade.togglePlayback();
        assertTrue(PlaybackFacade.isPlaying());
    }

    @Test
    public void nextPreviousSeekRepeatAndTrackEnd() {
        PlaybackFacade.playQueue(songs, 0, true);
        PlaybackFacade.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, PlaybackFacade.getProgress());
        assertEquals(20000, PlaybackFacade.getDuration());

        // The song ends: the next one plays; after the last one, with repeat off, nothing follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(1, PlaybackFacade.getQueuePosition());
        PlaybackFacade.playNext();
        PlaybackFacade.playNext();
        assertEquals(2, PlaybackFacade.getQueuePosition());

        PlaybackFacade.cycleRepeatMode();
        assertEquals(MusicService.REPEAT_MODE_ALL, PlaybackFacade.getRepeatMode());
        PlaybackFacade.playNext();
        assertEquals(0, PlaybackFacade.getQueuePosition());
        PlaybackFacade.playPrevious();
        assertEquals(2, PlaybackFacade.getQueuePosition());
    }

    @Test
    public void shuffleKeepsTheSongAndOffRestoresTheOrder() {
        PlaybackFacade.playShuffled(songs, true);
        assertEquals(1, PlaybackFacade.getShuffleMode());
        assertEquals(0, PlaybackFacade.getQueuePosition());
        Song playing = PlaybackFacade.getCurrentSong();

        PlaybackFacade.setShuffleMode(0);
        assertEquals(songs, PlaybackFacade.getQueue());
        assertSame(playing, PlaybackFacade.getCurrentSong());
    }

    @Test
    public void playNextAddToQueueRemoveAndTapInTheSameQueue() {
        PlaybackFacade.playQueue(new ArrayList<>(songs.subList(0, 2)), 0, true);
        PlaybackFacade.addToQueue(songs.get(2));
        assertEquals(List.of(songs.get(0), songs.get(2), songs.get(1)), PlaybackFacade.getQueue());
        PlaybackFacade.removeFromQueue(songs.get(2));
        PlaybackFacade.addSongNext(songs.get(2));
        assertEquals(songs, PlaybackFacade.getQueue());

        // A tap in the list that already is the queue plays the tapped song and keeps the queue.
        PlaybackFacade.playQueue(PlaybackFacade.getQueue(), 2, true);
        assertEquals(3, PlaybackFacade.getQueue().size());
        assertSame(songs.get(2), PlaybackFacade.getCurrentSong());
    }

    @Test
    public void mediaButtonsAndServiceActions() {
        PlaybackFacade.playQueue(songs, 0, true);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        new MediaButtonIntentReceiver().onReceive(app, button);
        deliverStartedCommand();
        assertEquals(1, PlaybackFacade.getQueuePosition());

        service.onStartCommand(new Intent(MusicService.ACTION_REPEAT), 0, 1);
        service.onStartCommand(new Intent(MusicService.ACTION_SHUFFLE), 0, 1);
        assertEquals(MusicService.REPEAT_MODE_ALL, PlaybackFacade.getRepeatMode());
        assertEquals(1, PlaybackFacade.getShuffleMode());
        service.onStartCommand(new Intent(MusicService.ACTION_QUIT), 0, 1);
        assertFalse(PlaybackFacade.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void historyRememberedPositionFadeAndShake() {
        PlaybackFacade.playQueue(songs, 2, true);
        PlaybackFacade.playSongAt(0);
        PlaybackFacade.playSongAt(2);
        assertEquals(List.of(songs.get(2), songs.get(0)), MostPlayedSongsProvider.getSongs(app));
        assertEquals(2, dao.getSongListInHistory(SongSort.NAME, true).size());

        AppPreferences.setSavePlayedSong(app, true);
        PlaybackFacade.seekTo(7000);
        PlaybackFacade.playSongAt(1);
        assertEquals(7000, dao.getSong(songs.get(2).getId()).getPlayedPosition());
        PlaybackFacade.playSongAt(2);
        assertEquals(7000, PlaybackFacade.getProgress());

        AppPreferences.setFadeVolumeEnabled(app, true);
        PlaybackFacade.pause();
        assertTrue(PlaybackFacade.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(PlaybackFacade.isPlaying());

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PlaybackFacade.playSongAt(0);
        PlaybackFacade.setShakeEnabled(true);
        SensorEvent shake = ShadowSensorManager.createSensorEvent(3);
        shake.values[0] = 30f;
        shadowSensors.sendSensorEventToListeners(shake);
        assertEquals(1, PlaybackFacade.getQueuePosition());
    }
}
