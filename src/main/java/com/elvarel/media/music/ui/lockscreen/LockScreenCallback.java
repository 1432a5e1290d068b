package com.elvarel.media.music.ui.lockscreen;

/**
 * Told when the user unlocks the lock screen.
 */
public interface LockScreenCallback {
    void onUnlock();
}
