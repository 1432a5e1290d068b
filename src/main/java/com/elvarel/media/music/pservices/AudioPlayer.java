/*
 * Wraps Android MediaPlayer as a PlaybackEngine that plays one track and can preload the next for
 * gapless playback. setDataSource prepares the current player synchronously and drops any queued
 * next player. setNextDataSource prepares a second MediaPlayer on the same audio session and
 * chains it with setNextMediaPlayer, and onCompletion swaps it in. The initialized flag keeps
 * position, duration and isPlaying away from a player with no prepared source. fadeIn and fadeOut
 * ramp the volume in steps on a daemon Timer and share the volume, fadeTimer and fadeTask fields,
 * so a new fade cancels the previous one.
 */
package com.elvarel.media.music.pservices;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.elvarel.media.music.R;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.playback.PlaybackEngine;
import com.elvarel.media.music.pservices.settings.PlaybackSettings;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements PlaybackEngine, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
    public static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * The player now in use; it is replaced on completion when a next player is chained, and on
     * error.
     */
    private MediaPlayer player;

    private PlaybackListener callback;

    /**
     * Current fade level between 0 and 1, written from the timer thread and reset by each fade.
     */
    private float volume = 0.0f;

    private Timer fadeTimer;

    private TimerTask fadeTask;

    private Context context;

    /**
     * Preloaded player for the following track; it is non-null only when gapless playback is on
     * and both preparing and chaining it succeeded.
     */
    private MediaPlayer nextPlayer;

    /**
     * True only while player holds a successfully prepared source; reset, errors and the gapless
     * swap keep it in step.
     */
    private boolean initialized = false;

    public AudioPlayer(Context context)
    {
        player = new MediaPlayer();
        // Keeps the CPU running during playback with the screen off, which needs the WAKE_LOCK
        // permission.
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        this.context = context;
    }

    @Override
    public int getAudioSessionId()
    {
        return player.getAudioSessionId();
    }

    /**
     * Raises the volume from 0 to full in steps of 0.02, one every 100 ms after a 100 ms delay, so
     * about five seconds in all. With the fade setting off, or for tracks of 10 seconds or less,
     * the volume is left unchanged.
     */
    public void fadeIn()
    {
        boolean isFadeEnabled = AppPreferences.isFadeVolumeEnabled(context);
        if (!isFadeEnabled || player.getDuration() <= 10000)
        {
            return;
        }
        volume = 0.0f;
        // A running fade is stopped first so an earlier timer does not keep writing the volume.
        if (fadeTimer != null)
        {
            fadeTimer.cancel();
            fadeTimer.purge();
        }

        fadeTimer = new Timer(true);

        final float step = 1.0f / 50;
        if (fadeTask != null)
            fadeTask.cancel();

        fadeTask = new TimerTask()
        {
            @Override
            public void run()
            {
                increaseVolume(step);
                Log.i("AAAAAAAAAA", "VOLUMN: " + volume);
                // Each tick writes the level before adding the step, so the player lags the field
                // by one step; the timer stops once the field reaches 1.
                if (volume >= 1)
                {
                    fadeTimer.cancel();
                    fadeTimer.purge();
                    fadeTask.cancel();
                }
            }
        };

        fadeTimer.schedule(fadeTask, 100, 100);
    }

    /**
     * Puts the MediaPlayer back to idle; setDataSource must succeed again before playback.
     */
    public void reset()
    {
        player.reset();
        initialized = false;
    }

    @Override
    public boolean isInitialized()
    {
        return initialized;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // With a chained next player, MediaPlayer has already moved playback to it, so the
        // finished player is released and the next one becomes current without a gap.
        // setPlayerSource already attached this object's listeners to it, so its own completion
        // also comes back here.
        if (mp == player && nextPlayer != null)
        {
            initialized = false;
            player.release();
            player = nextPlayer;
            initialized = true;
            nextPlayer = null;
            if (callback != null)
                callback.onTrackWentToNext();
        }
        else
        {
            if (callback != null)
                callback.onTrackEnded();
        }
    }

    /**
     * Returning true for the next player marks the error as handled. Returning false for the
     * current one makes MediaPlayer call onCompletion as well; because mp is no longer player,
     * that call reports onTrackEnded.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // A failed gapless next player is dropped; the current one plays on
        if (mp == nextPlayer)
        {
            setNextDataSource(null);
            return true;
        }
        // Replace the failed MediaPlayer with a fresh one
        initialized = false;
        player.release();
        // The fresh player has no source, and initialized stays false until setDataSource
        // succeeds.
        player = new MediaPlayer();
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        if (context != null)
            ToastUtils.showToast(context, R.string.unplayable_file);

        return false;
    }

    @Override
    public int position()
    {
        // -1 means no position, both before a source is prepared and when MediaPlayer rejects the
        // query in its current state.
        if (!initialized)
            return -1;

        try
        {
            return player.getCurrentPosition();
        }
        catch (IllegalStateException e)
        {
            return -1;
        }
    }

    @Override
    public boolean pause()
    {
        try
        {
            // Returns false instead of throwing when MediaPlayer's state does not allow pausing.
            player.pause();
            return true;
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }

    @Override
    public boolean start()
    {
        try
        {
            player.start();
            // The fade begins right after start so that the ramp covers the opening of playback.
            fadeIn();
            return true;
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }

    @Override
    public boolean isPlaying()
    {
        if (!initialized)
            return false;
        return player.isPlaying();
    }

    private boolean setPlayerSource(MediaPlayer player, String path)
    {
        if (context == null)
            return false;

        try
        {
            player.reset();
            // Clears a prepared listener left from earlier use, since preparing here is
            // synchronous.
            player.setOnPreparedListener(null);
            if (path.startsWith("content://"))
            {
                player.setDataSource(context, Uri.parse(path));
            }
            else
            {
                player.setDataSource(path);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
        }
        catch (final Exception e)
        {
            return false;
        }

        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Announces an audio session so effect apps such as equalizers can attach to it; this
        // always uses the current player's session, which a next player shares.
        final Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        i.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        context.sendBroadcast(i);
        return true;
    }

    @Override
    public boolean setDataSource(String path)
    {
        // Cleared first so the engine reports not initialized while preparing and after a failure.
        initialized = false;
        initialized = setPlayerSource(player, path);

        // A new current track makes any preloaded next player stale, so it is unchained and
        // released.
        if (initialized)
            setNextDataSource(null);

        return initialized;
    }

    @Override
    public void fadeOut()
    {
        boolean isFadeEnabled = AppPreferences.isFadeVolumeEnabled(context);
        if (!isFadeEnabled || player.getDuration() <= 10000)
        {
            return;
        }

        player.setVolume(1.0f, 1.0f);
        volume = 1.0f;
        final float step = 1.0f / 50;

        if (fadeTimer != null)
        {
            fadeTimer.cancel();
            fadeTimer.purge();
        }

        fadeTimer = new Timer(true);

        if (fadeTask != null)
            fadeTask.cancel();

        fadeTask = new TimerTask()
        {
            @Override
            public void run()
            {
                decreaseVolume(step);

                if (volume <= 0.0f)
                {
                    fadeTimer.cancel();
                    fadeTimer.purge();
                    fadeTask.cancel();
                    volume = 1.0f;
                    player.setVolume(volume, volume);
                }
            }
        };

        fadeTimer.schedule(fadeTask, 100, 100);
    }

    @Override
    public int getDuration()
    {
        if (!initialized)
            return -1;
        try
        {
            return player.getDuration();
        }
        catch (IllegalStateException e)
        {
            return -1;
        }
    }

    /**
     * Applies the current level, then advances it. If setVolume throws IllegalStateException, the
     * trace is printed and the level stays the same for that tick.
     */
    private void increaseVolume(float step)
    {
        try
        {
            player.setVolume(volume, volume);
            volume += step;
        }
        catch (IllegalStateException ex)
        {
            ex.printStackTrace();
        }
    }

    private void decreaseVolume(float step)
    {
        try
        {
            player.setVolume(volume, volume);
            volume -= step;
        }
        catch (IllegalStateException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Unchains and releases any earlier next player. Then, if path is non-null and gapless
     * playback is enabled, it prepares a new next player on the same audio session and chains it.
     * A null path only clears the queue. If preparing or chaining fails, the next player is
     * released and left null, so the current track simply ends.
     */
    @Override
    public void setNextDataSource(String path)
    {
        if (context == null)
            return;

        try
        {
            player.setNextMediaPlayer(null);
        }
        catch (IllegalArgumentException e)
        {
            Log.i(TAG, "Next media player is current one, continuing");
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "Media player not initialized!");
            return;
        }

        if (nextPlayer != null)
        {
            nextPlayer.release();
            nextPlayer = null;
        }
        if (path == null)
            return;

        if (PlaybackSettings.getInstance(context).isGaplessPlayback())
        {
            nextPlayer = new MediaPlayer();
            nextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            // A shared session lets effects attached to the session carry over when playback moves
            // to this player.
            nextPlayer.setAudioSessionId(getAudioSessionId());
            if (setPlayerSource(nextPlayer, path))
            {
                try
                {
                    player.setNextMediaPlayer(nextPlayer);
                }
                catch (IllegalArgumentException | IllegalStateException e)
                {
                    Log.e(TAG, "setNextDataSource: setNextMediaPlayer()", e);
                    if (nextPlayer != null)
                    {
                        nextPlayer.release();
                        nextPlayer = null;
                    }
                }
            } else {
                if (nextPlayer != null)
                {
                    nextPlayer.release();
                    nextPlayer = null;
                }
            }
        }
    }

    @Override
    public void setCallback(PlaybackListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void release()
    {
        // Both players are released and not recreated, so this object cannot play again
        // afterwards.
        reset();
        player.release();
        if (nextPlayer != null)
            nextPlayer.release();
    }

    /**
     * Returns the requested position, not the one MediaPlayer lands on, or -1 when seeking is not
     * allowed in the current state.
     */
    @Override
    public int seekTo(int whereto)
    {
        try
        {
            player.seekTo(whereto);
            return whereto;
        }
        catch (IllegalStateException e)
        {
            return -1;
        }
    }

    /**
     * Sets both channels to vol; a running fade overwrites it on its next tick.
     */
    @Override
    public boolean setVolume(float vol)
    {
        try
        {
            player.setVolume(vol, vol);
            return true;
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }
}
