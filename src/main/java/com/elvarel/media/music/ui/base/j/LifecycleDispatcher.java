/*
 * Keeps an ordered list of layouts and forwards each lifecycle event to all of them. dispatchEvent
 * calls the one method that matches the event on every layout, in the order they were added.
 * Layouts are never removed here.
 */
package com.elvarel.media.music.ui.base.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle based event dispatcher to {@link LifecycleLayout} implementations
 */

public class LifecycleDispatcher {
    private final List<LifecycleLayout> listeners = new ArrayList<>();

    public void addListener(LifecycleLayout listener) {
        // There is no duplicate check, so a layout added twice receives each event twice.
        listeners.add(listener);
    }

    public void dispatchEvent(LifecycleEvent event) {
        if (listeners != null) {
            // The event is checked once per layout, and the if chain covers every LifecycleEvent
            // constant.
            for (int i = 0; i < listeners.size(); i++) {
                if (event == LifecycleEvent.ON_CREATE) {
                    listeners.get(i).onCreate();
                } else if (event == LifecycleEvent.ON_START) {
                    listeners.get(i).onStart();
                } else if (event == LifecycleEvent.ON_RESUME) {
                    listeners.get(i).onResume();
                } else if (event == LifecycleEvent.ON_PAUSE) {
                    listeners.get(i).onPause();
                } else if (event == LifecycleEvent.ON_STOP) {
                    listeners.get(i).onStop();
                } else if (event == LifecycleEvent.ON_DESTROY) {
                    listeners.get(i).onDestroy();
                }
            }
        }
    }
}
