package com.elvarel.media.music.events;

import com.elvarel.media.music.playback.state.PlayerState;

public class ServiceProvider {

    /**
     * Always throws NullPointerException; it never returns a PlayerState.
     */
    public PlayerState getService() {
        throw null;
    }

}
