package com.elvarel.media.music.pservices;

/**
 * What the player reports to MusicService when a song finishes.
 */
public interface PlaybackListener {
    /** The prepared next song took over without a gap. */
    void onTrackWentToNext();

    void onTrackEnded();
}
