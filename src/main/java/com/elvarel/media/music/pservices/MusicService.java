/*
 * Keeps the song queue and drives AudioPlayer through it. It reacts to command intents from the
 * widgets, the notification and the media buttons, to the player's callbacks and to phone shakes.
 * Two lists share one position: playingQueue is the order in which songs play and originalQueue
 * the order they were given in; they differ only while shuffle is on. Loading a song goes through
 * openCurrent, which also hands the player the following song via prepareNext, so every change to
 * the queue, position, shuffle or repeat mode calls prepareNext again. Each change ends in
 * notifyChange, which fans out to broadcasts, widgets, the event bus and the foreground
 * notification.
 */
package com.elvarel.media.music.pservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.ServiceProvider;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.playback.state.PlayerState;
import com.elvarel.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.elvarel.media.music.pservices.appwidgets.AppWidget_4x2;
import com.elvarel.media.music.pservices.appwidgets.AppWidget_4x5;
import com.elvarel.media.music.pservices.appwidgets.AppWidget_5x1;
import com.elvarel.media.music.pservices.appwidgets.AppWidget_5x2;
import com.elvarel.media.music.pservices.appwidgets.AppWidget_5x5;
import com.elvarel.media.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue through AudioPlayer, answers the command actions of the widgets, the media
 * buttons, the notification and the sleep timer, and broadcasts every change of state.
 */
public class MusicService extends Service implements PlaybackListener {
    public static final String PACKAGE = "com.elvarel.media.music";
    /**
     * The command actions from here through ACTION_QUIT are handled in onStartCommand.
     */
    public static final String ACTION_TOGGLE_PAUSE = PACKAGE + ".togglepause";
    public static final String ACTION_PLAY = PACKAGE + ".play";
    public static final String ACTION_PAUSE = PACKAGE + ".pause";
    public static final String ACTION_STOP = PACKAGE + ".stop";
    public static final String ACTION_SKIP = PACKAGE + ".skip";
    public static final String ACTION_REWIND = PACKAGE + ".rewind";
    public static final String ACTION_SHUFFLE = PACKAGE + ".shuffle";
    public static final String ACTION_REPEAT = PACKAGE + ".repeat";
    public static final String ACTION_QUIT = PACKAGE + ".quitservice";
    /**
     * The *_CHANGED actions are sent by notifyChange to screens, widgets and the notification.
     */
    public static final String META_CHANGED = PACKAGE + ".metachanged";
    public static final String QUEUE_CHANGED = PACKAGE + ".queuechanged";
    public static final String PLAY_STATE_CHANGED = PACKAGE + ".playstatechanged";
    public static final String REPEAT_MODE_CHANGED = PACKAGE + ".repeatmodechanged";
    public static final String SHUFFLE_MODE_CHANGED = PACKAGE + ".shufflemodechanged";
    /** Sent by a widget provider that was placed or updated, for the service to draw it. */
    public static final String APP_WIDGET_UPDATE = PACKAGE + ".appwidgetupdate";
    /**
     * Unlike the actions, this key is built with no dot after PACKAGE, so senders should use the
     * constant rather than rebuild the string.
     */
    public static final String EXTRA_APP_WIDGET_NAME = PACKAGE + "app_widget_name";

    /**
     * Stored under repeat_mode. cycleRepeatMode steps through them with modulo 3, so the code
     * relies on these values being 0, 1 and 2.
     */
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ALL = 1;
    public static final int REPEAT_MODE_THIS = 2;
    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_SHUFFLE = 1;

    /**
     * startForeground and every later update reuse this id, so the same notification is replaced
     * rather than a new one stacked.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playing_notification";
    /** AudioPlayer fades in 50 steps of 100 ms. */
    private static final int FADE_MILLIS = 5000;

    private final IBinder binder = new MusicBinder();
    /**
     * Main-thread handler that runs the delayed pause after a fade and the tasks given to post();
     * onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in one field so that play() can cancel exactly the pause that pause() scheduled.
     */
    private final Runnable pauseNow = this::pauseNow;
    private AudioPlayer player;
    private MediaSession mediaSession;
    private SharedPreferences preferences;
    /**
     * Order in which songs play; position indexes this list.
     */
    private ArrayList<Song> playingQueue = new ArrayList<>();
    /**
     * Order in which the queue was given; setShuffleMode rebuilds playingQueue from it.
     */
    private ArrayList<Song> originalQueue = new ArrayList<>();
    /**
     * -1 means there is no current song, and getCurrentSong then returns Song.EMPTY_SONG.
     */
    private int position = -1;
    private int shuffleMode;
    private int repeatMode;
    private ShakeListener shakeListener;
    /**
     * Widget singletons that notifyChange tells about every change and that widgetUpdateReceiver
     * redraws on request.
     */
    private final BaseWidgetProvider[] widgets = {AppWidget_4x1_Classic.getInstance(), AppWidget_4x2.getInstance(),
            AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(), AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    /**
     * Redraws only the provider whose name matches the extra, for the ids the intent carries.
     * Without ids, nothing is drawn.
     */
    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra(EXTRA_APP_WIDGET_NAME);
            int[] ids = intent.getIntArrayExtra("appWidgetIds");
            for (BaseWidgetProvider widget : widgets) {
                if (widget.getWidgetName().equals(name) && ids != null) {
                    widget.updateWidgets(MusicService.this, ids);
                }
            }
        }
    };

    /**
     * Returned from onBind so that clients in the same process can call the service directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is the player's callback for the gapless hand-over and for the end of a
        // song.
        player = new AudioPlayer(this);
        player.setCallback(this);
        preferences = getSharedPreferences("music_service", MODE_PRIVATE);
        // The modes from the last run; the queue itself is not restored here.
        shuffleMode = preferences.getInt("shuffle_mode", SHUFFLE_MODE_NONE);
        repeatMode = preferences.getInt("repeat_mode", REPEAT_MODE_NONE);
        mediaSession = new MediaSession(this, "MusicService");
        // Media button events from the session go to MediaButtonIntentReceiver, whose result says
        // whether they were handled.
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return MediaButtonIntentReceiver.handleMediaButton(MusicService.this, mediaButtonIntent);
            }
        });
        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(this, MediaButtonIntentReceiver.class));
        // Gives the session a broadcast PendingIntent for media buttons aimed at
        // MediaButtonIntentReceiver; FLAG_IMMUTABLE keeps its contents fixed.
        mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(this, 0, mediaButton, PendingIntent.FLAG_IMMUTABLE));
        mediaSession.setActive(true);
        // Shake skipping follows the user's setting from the start.
        setShakeEnabled(AppPreferences.isShakeHandEnabled(this));
        // Widget providers send APP_WIDGET_UPDATE. The receiver is unregistered in onDestroy.
        registerReceiver(widgetUpdateReceiver, new IntentFilter(APP_WIDGET_UPDATE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService, so the notification goes up at once.
        updateNotification();
        // A null intent, or an action outside this list, only refreshes the notification.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case ACTION_TOGGLE_PAUSE:
                    togglePlayback();
                    break;
                case ACTION_PLAY:
                    play();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_STOP:
                    stop();
                    break;
                case ACTION_SKIP:
                    playNext(true);
                    break;
                case ACTION_REWIND:
                    playPrevious(true);
                    break;
                case ACTION_SHUFFLE:
                    // The shuffle action flips between the two modes.
                    setShuffleMode(shuffleMode == SHUFFLE_MODE_SHUFFLE ? SHUFFLE_MODE_NONE : SHUFFLE_MODE_SHUFFLE);
                    break;
                case ACTION_REPEAT:
                    cycleRepeatMode();
                    break;
                case ACTION_QUIT:
                    shutdown();
                    break;
            }
        }
        // After killing the service, the system does not restart it on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stores the playing offset while the player still holds the song, before it is released.
        savePlayedPosition();
        unregisterReceiver(widgetUpdateReceiver);
        handler.removeCallbacksAndMessages(null);
        setShakeEnabled(false);
        mediaSession.release();
        player.release();
        // Clears the static reference only while it still points at this instance, so a newer
        // instance is not dropped.
        if (PlaybackFacade.service == this) {
            PlaybackFacade.service = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Song> getQueue() {
        return playingQueue;
    }

    /** The queue in the order it was given, before any shuffle. */
    public List<Song> getQueueHistory() {
        return originalQueue;
    }

    public int getQueuePosition() {
        return position;
    }

    public Song getCurrentSong() {
        // Out-of-range positions, -1 included, give Song.EMPTY_SONG and never null, so callers
        // compare the result with EMPTY_SONG.
        return position >= 0 && position < playingQueue.size() ? playingQueue.get(position) : Song.EMPTY_SONG;
    }

    /**
     * Plays songs from startPosition; with shuffle on, the other songs follow in random order.
     */
    public void playQueue(List<Song> songs, int startPosition, boolean startPlaying) {
        // On invalid input the old queue is left untouched.
        if (songs == null || startPosition < 0 || startPosition >= songs.size()) {
            return;
        }
        // Both lists are new ArrayLists, so later changes to the songs list do not reach the
        // queue.
        originalQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        position = startPosition;
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE) {
            // Moves the chosen song to index 0 first. For example, starting at song 3 of 5 becomes
            // position 0, with the other four shuffled after it.
            shuffleKeepingCurrent();
        }
        notifyChange(QUEUE_CHANGED);
        if (startPlaying) {
            playSongAt(position);
        } else {
            // Without playing, the song is still loaded so that the screens and the notification
            // show it.
            openCurrent();
            notifyChange(META_CHANGED);
        }
    }

    /**
     * Replaces the queue without interrupting the song that plays; it keeps its place when the new
     * queue holds it.
     */
    public void setQueue(List<Song> songs) {
        Song current = getCurrentSong();
        originalQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        // If the new queue lacks the current song, indexOf gives -1 and position falls back to 0;
        // an empty queue ends at -1. The player is not touched.
        position = Math.max(0, indexOf(playingQueue, current));
        if (playingQueue.isEmpty()) {
            position = -1;
        }
        notifyChange(QUEUE_CHANGED);
        notifyChange(META_CHANGED);
    }

    public void playSongAt(int index) {
        if (index < 0 || index >= playingQueue.size()) {
            return;
        }
        // The old song's offset is saved before position moves on.
        savePlayedPosition();
        position = index;
        // Only a song that opened is stamped with lastPlayed, written to the database, counted as
        // played and started. META_CHANGED goes out either way.
        if (openCurrent()) {
            Song song = getCurrentSong();
            song.setLastPlayed(System.currentTimeMillis());
            DatabaseManager.getInstance().getDaoHelper().updateSong(song);
            MostPlayedSongsProvider.countPlay(this, song);
            play();
        }
        notifyChange(META_CHANGED);
    }

    /** Loads the current song, at the place where it stopped when that is remembered. */
    private boolean openCurrent() {
        Song song = getCurrentSong();
        // An empty song, or a data source the player refuses, returns false and leaves everything
        // else as it was.
        if (song == Song.EMPTY_SONG || !player.setDataSource(song.data)) {
            return false;
        }
        if (AppPreferences.isSavePlayedSong(this) && song.getPlayedPosition() > 0) {
            // Resumes from the stored offset in milliseconds when saving played songs is on; the
            // long is cast to int for the player.
            player.seekTo((int) song.getPlayedPosition());
        }
        prepareNext();
        AppPreferences.setCurrentSong(this, song);
        return true;
    }

    private void prepareNext() {
        int next = getNextPosition(false);
        // Gives no next source when the queue ends here or when the next song is this same one.
        // For example, with REPEAT_MODE_THIS, next == position, so null is passed.
        player.setNextDataSource(next >= 0 && next != position ? playingQueue.get(next).data : null);
    }

    private void savePlayedPosition() {
        Song song = getCurrentSong();
        // Saves only when the player holds a song, there is a current song and the setting is on.
        if (player.isInitialized() && song != Song.EMPTY_SONG && AppPreferences.isSavePlayedSong(this)) {
            song.setPlayedPosition(player.position());
            DatabaseManager.getInstance().getDaoHelper().updateSong(song);
        }
    }

    /** -1 when the queue ends here. */
    private int getNextPosition(boolean force) {
        // Forced moves, such as the skip action and a shake, ignore repeat-current. Example with 3
        // songs at position 2: REPEAT_MODE_THIS unforced gives 2, REPEAT_MODE_ALL gives 0 and
        // REPEAT_MODE_NONE gives -1.
        if (!force && repeatMode == REPEAT_MODE_THIS) {
            return position;
        }
        if (position + 1 < playingQueue.size()) {
            return position + 1;
        }
        return repeatMode == REPEAT_MODE_NONE ? -1 : 0;
    }

    public void playNext(boolean force) {
        int next = getNextPosition(force);
        // At the end of the queue with no repeat, nothing happens.
        if (next >= 0) {
            playSongAt(next);
        }
    }

    public void playPrevious(boolean force) {
        // From the first song, the queue wraps to its last song when repeat is on or the move is
        // not forced. A forced rewind with no repeat restarts the first song instead.
        if (position > 0) {
            playSongAt(position - 1);
        } else if (repeatMode != REPEAT_MODE_NONE || !force) {
            playSongAt(playingQueue.size() - 1);
        } else {
            seekTo(0);
        }
    }

    @Override
    public void onTrackWentToNext() {
        // The player has already moved to the prepared next source, so only the position, the next
        // source and the stored song are updated; nothing is loaded again.
        position = getNextPosition(false);
        prepareNext();
        AppPreferences.setCurrentSong(this, getCurrentSong());
        notifyChange(META_CHANGED);
    }

    @Override
    public void onTrackEnded() {
        int next = getNextPosition(false);
        if (next >= 0) {
            // playSongAt reloads the song even for repeat-current, where next equals position.
            playSongAt(next);
        } else {
            // The queue is over: back to its last song's start, paused.
            player.seekTo(0);
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    public void play() {
        // Cancels a pending pause from a fade-out, so resuming during the fade keeps playing.
        handler.removeCallbacks(pauseNow);
        // Loads the current song if the player holds nothing; if there is nothing to load, play
        // does nothing.
        if (!player.isInitialized() && !openCurrent()) {
            return;
        }
        player.start();
        notifyChange(PLAY_STATE_CHANGED);
    }

    /** With fading on, the song fades out first and pauses once it is silent. */
    public void pause() {
        if (!player.isPlaying()) {
            return;
        }
        // Fades only songs longer than 10 seconds (10000 ms); the real pause follows FADE_MILLIS
        // later.
        if (AppPreferences.isFadeVolumeEnabled(this) && player.getDuration() > 10000) {
            player.fadeOut();
            handler.postDelayed(pauseNow, FADE_MILLIS);
        } else {
            pauseNow();
        }
    }

    private void pauseNow() {
        player.pause();
        // Puts the volume back to full so that the next start is not silent after a fade-out.
        player.setVolume(1f);
        savePlayedPosition();
        notifyChange(PLAY_STATE_CHANGED);
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Pauses and goes back to the start of the song. */
    public void stop() {
        // Pauses even when nothing plays, which also saves the offset and sends
        // PLAY_STATE_CHANGED.
        pauseNow();
        player.seekTo(0);
    }

    public void stopAndClear() {
        stop();
        // Emptying the queue sets position to -1.
        setQueue(new ArrayList<>());
    }

    /** Quit: playback stops, the notification goes and the service ends. */
    public void shutdown() {
        if (player.isPlaying()) {
            pauseNow();
        }
        // Removes the notification before stopping; onDestroy then releases the player and the
        // session.
        stopForeground(true);
        stopSelf();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** A song is loaded and ready to play. */
    public boolean isPrepared() {
        return player.isInitialized();
    }

    /** The current song repeats. */
    public boolean isLooping() {
        return repeatMode == REPEAT_MODE_THIS;
    }

    public int getProgress() {
        // Negative player values are clamped to 0 here and in getDuration.
        return Math.max(0, player.position());
    }

    public int getDuration() {
        return Math.max(0, player.getDuration());
    }

    public int seekTo(int millis) {
        return player.seekTo(millis);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
        // Saved at once so that the mode survives a restart.
        preferences.edit().putInt("shuffle_mode", shuffleMode).apply();
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE) {
            shuffleKeepingCurrent();
        } else {
            // Turning shuffle off finds the current song in the given order by its data, so
            // playback continues from that song in the original order.
            position = indexOf(originalQueue, getCurrentSong());
            playingQueue = new ArrayList<>(originalQueue);
        }
        // The following song changes with the order, so the gapless next source is set again.
        prepareNext();
        notifyChange(SHUFFLE_MODE_CHANGED);
        notifyChange(QUEUE_CHANGED);
    }

    /** The current song moves to the top, the others follow in random order. */
    private void shuffleKeepingCurrent() {
        // With no current song, the order is left as it is.
        if (position >= 0 && position < playingQueue.size()) {
            Song current = playingQueue.remove(position);
            Collections.shuffle(playingQueue);
            playingQueue.add(0, current);
            position = 0;
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /** Off, then the whole queue, then the current song, then off again. */
    public void cycleRepeatMode() {
        // Wraps after the last mode: REPEAT_MODE_THIS (2) + 1 = 3, and 3 % 3 = 0, which is
        // REPEAT_MODE_NONE.
        repeatMode = (repeatMode + 1) % 3;
        preferences.edit().putInt("repeat_mode", repeatMode).apply();
        prepareNext();
        notifyChange(REPEAT_MODE_CHANGED);
    }

    /** Songs of the queue are the same songs when their files are. */
    private static int indexOf(List<Song> songs, Song song) {
        for (int i = 0; i < songs.size(); i++) {
            // Compares the data field, not object identity, and the first match wins.
            if (songs.get(i).data.equals(song.data)) {
                return i;
            }
        }
        return -1;
    }

    public void insertSong(int index, Song song) {
        insertSongs(index, Collections.singletonList(song));
    }

    public void insertSongs(int index, List<Song> songs) {
        // Clamps the index into 0..size. Example: at position 2, inserting three songs at index 1
        // gives position 5, still the same song. Inserting at index == position also pushes the
        // current song down.
        index = Math.max(0, Math.min(index, playingQueue.size()));
        playingQueue.addAll(index, songs);
        // Without shuffle both lists are in the same order.
        originalQueue.addAll(shuffleMode == SHUFFLE_MODE_NONE ? index : originalQueue.size(), songs);
        if (index <= position) {
            position += songs.size();
        }
        queueChanged();
    }

    /** Adds the songs at the end of the queue. */
    public void addSongToQueue(Song song) {
        insertSongs(playingQueue.size(), Collections.singletonList(song));
    }

    public void addSongsToQueue(List<Song> songs) {
        insertSongs(playingQueue.size(), songs);
    }

    public void removeAt(int index) {
        if (index < 0 || index >= playingQueue.size()) {
            return;
        }
        Song removed = playingQueue.remove(index);
        // Removes the first equal element from the given order, which need not be at the same
        // index.
        originalQueue.remove(removed);
        if (index < position) {
            position--;
        } else if (index == position) {
            // The song that plays is gone: the one now in its place takes over.
            if (position >= playingQueue.size()) {
                position = playingQueue.size() - 1;
            }
            // Read before anything is reloaded, while the player still holds the removed song.
            boolean wasPlaying = isPlaying();
            if (position < 0) {
                stop();
            } else if (wasPlaying) {
                playSongAt(position);
            } else {
                openCurrent();
            }
            notifyChange(META_CHANGED);
        }
        queueChanged();
    }

    public void removeSong(Song song) {
        // Removes only the first entry with the same data, even if the song appears more than
        // once.
        int index = indexOf(playingQueue, song);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeSongs(List<Song> songs) {
        // Each song is looked up again, because every removal shifts the indexes after it.
        for (Song song : songs) {
            removeSong(song);
        }
    }

    private void queueChanged() {
        prepareNext();
        notifyChange(QUEUE_CHANGED);
    }

    /** Starts or stops changing the song by shaking the phone. */
    public void setShakeEnabled(boolean enabled) {
        // Any earlier listener is unregistered first, so calling this twice never leaves two
        // listeners.
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
            shakeListener = null;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Devices without an accelerometer get no listener.
        if (enabled && accelerometer != null) {
            shakeListener = new ShakeListener();
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** A jolt of more than 2.5 g, at most one a second, skips to the next song. */
    private class ShakeListener implements SensorEventListener {
        private long lastShake;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // Acceleration magnitude in g, about 1 at rest. Example: z = 29.4 m/s² alone gives
            // 29.4 / 9.81 ≈ 3.0, which is above 2.5, so the song skips.
            double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
            long now = System.currentTimeMillis();
            // The 1000 ms gap keeps one shake from skipping several songs.
            if (force > 2.5 && now - lastShake > 1000) {
                lastShake = now;
                playNext(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    public void post(Runnable runnable) {
        // Runs the task on the main thread.
        handler.post(runnable);
    }

    /**
     * Tells the screens (broadcast), the home-screen widgets, the notification, the media session
     * and the ServiceProvider subscribers about a change.
     */
    public void notifyChange(String action) {
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        for (BaseWidgetProvider widget : widgets) {
            widget.handleBroadcast(this, action);
        }
        if (PLAY_STATE_CHANGED.equals(action)) {
            // Only play-state changes reach the event bus, as STARTED or PAUSED.
            EventBus.getDefault().post(new ServiceProvider(isPlaying() ? PlayerState.STARTED : PlayerState.PAUSED));
        }
        if (PLAY_STATE_CHANGED.equals(action) || META_CHANGED.equals(action)) {
            // The notification is rebuilt only for play-state and song changes, not for queue or
            // mode changes.
            updateNotification();
        }
    }

    private PendingIntent commandIntent(String action) {
        Intent intent = new Intent(action).setComponent(new ComponentName(this, MusicService.class));
        // Every intent uses request code 0. Their differing actions keep the PendingIntents apart,
        // and FLAG_UPDATE_CURRENT refreshes one that already exists.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from Android O onward; the channel is created on every
            // update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.playing_notification_name), NotificationManager.IMPORTANCE_LOW));
        }
        Song song = getCurrentSong();
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_playback);
        views.setTextViewText(R.id.notification_title, song == Song.EMPTY_SONG ? getString(R.string.app_name) : song.title);
        views.setTextViewText(R.id.notification_text, song.artistName);
        views.setTextViewText(R.id.notification_play_pause, getString(isPlaying() ? R.string.action_pause : R.string.action_play));
        views.setOnClickPendingIntent(R.id.notification_prev, commandIntent(ACTION_REWIND));
        views.setOnClickPendingIntent(R.id.notification_play_pause, commandIntent(ACTION_TOGGLE_PAUSE));
        views.setOnClickPendingIntent(R.id.notification_next, commandIntent(ACTION_SKIP));
        views.setOnClickPendingIntent(R.id.notification_quit, commandIntent(ACTION_QUIT));
        Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName());
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContent(views)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(isPlaying())
                .build();
        // Each update goes through startForeground, which posts or replaces the notification under
        // NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, notification);
        if (!isPlaying()) {
            // Paused, the notification may be swiped away and the service may be ended.
            stopForeground(false);
        }
    }
}
