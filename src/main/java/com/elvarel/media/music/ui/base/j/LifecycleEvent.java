package com.elvarel.media.music.ui.base.j;

/**
 * Lifecycle state event types in this list
 */

public enum LifecycleEvent {
    /**
     * LifecycleDispatcher maps each constant to the LifecycleLayout method of the same name.
     */
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
