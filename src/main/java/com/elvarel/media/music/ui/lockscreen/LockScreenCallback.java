package com.elvarel.media.music.ui.lockscreen;

/**
 * Receives a callback when a lock-screen event occurs.
 */
public interface LockScreenCallback {
    void onLockScreenEvent();
}
