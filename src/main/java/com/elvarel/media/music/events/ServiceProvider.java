package com.elvarel.media.music.events;

import com.elvarel.media.music.playback.state.PlayerState;

public class ServiceProvider {
    private final PlayerState state;

    public ServiceProvider(PlayerState state) {
        this.state = state;
    }

    /**
     * The player's state that MusicService posts on each play-state change.
     */
    public PlayerState getState() {
        return state;
    }

}
