package com.elvarel.media.music.pservices.playback;

import com.elvarel.media.music.pservices.PlaybackListener;

/**
 * The player MusicService drives; AudioPlayer implements it over android.media.MediaPlayer.
 */
public interface PlaybackEngine {
    int getAudioSessionId();

    boolean isInitialized();

    int position();

    boolean pause();

    boolean start();

    boolean isPlaying();

    boolean setDataSource(String path);

    void fadeOut();

    int getDuration();

    /**
     * Prepares the song that follows for a gapless hand-over; null drops the prepared one.
     */
    void setNextDataSource(String path);

    void setCallback(PlaybackListener callback);

    void release();

    int seekTo(int ms);

    boolean setVolume(float volume);
}
