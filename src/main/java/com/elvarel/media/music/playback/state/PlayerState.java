/*
 * Lists the states a media player can be in, from IDLE through COMPLETED.
 */
package com.elvarel.media.music.playback.state;

public enum PlayerState
{
    IDLE, RELEASE, ERROR, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED
}
