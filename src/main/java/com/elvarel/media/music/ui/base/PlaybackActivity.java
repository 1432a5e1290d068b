/*
 * Connects an activity to the music playback service and relays playback events to any number of
 * listeners. On create it binds through PlaybackFacade, and the service connection calls back into
 * onConnected and onDisconnected. onConnected registers a broadcast receiver for six playback
 * actions, and the receiver maps each incoming action to the matching callback on this activity.
 * Each callback then fans out to the registered listeners in the order they were added. The
 * receiverRegistered flag keeps registration and unregistration paired across connect, disconnect
 * and destroy.
 */
package com.elvarel.media.music.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.pservices.PlaybackFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class PlaybackActivity extends BaseActivity implements PlaybackCallbacks.PlaybackListener {
    /**
     * Duplicates are allowed, so a listener added twice gets every event twice. One removeListener
     * call drops only the first occurrence.
     */
    private final ArrayList<PlaybackCallbacks.PlaybackListener> listeners = new ArrayList<>();
    /**
     * Kept so that onDestroy can hand the same binding back to PlaybackFacade.releaseBinding.
     */
    private PlaybackFacade.ServiceBinding binding;
    private PlaybackReceiver receiver;
    /**
     * True only while the receiver is registered. Android throws IllegalArgumentException when an
     * unregistered receiver is unregistered, and a receiver registered twice would deliver each
     * broadcast twice.
     */
    private boolean receiverRegistered;

    /**
     * Null is ignored, so the list never gains a null entry through this method.
     */
    public void addListener(final PlaybackCallbacks.PlaybackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(final PlaybackCallbacks.PlaybackListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both service callbacks go through this activity's own onConnected and onDisconnected, so
        // listeners see connection changes the same way they see broadcast events.
        binding = PlaybackFacade.bind(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName className, final IBinder service) {
                onConnected();
            }

            @Override
            public void onServiceDisconnected(final ComponentName className) {
                onDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlaybackFacade.releaseBinding(binding);
        // The service may never report a disconnect before the activity is destroyed, so the
        // receiver can still be registered here.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onRepeatModeChanged() {
        // Every event callback below follows this pattern: each listener is called in insertion
        // order, and null entries are skipped.
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onDisconnected() {
        // The receiver is unregistered before listeners hear of the disconnect. Broadcasts that
        // arrive afterwards no longer reach the activity.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMetaChanged();
            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    @Override
    public void onConnected() {
        // A second onConnected without a disconnect in between keeps the existing receiver.
        // Listeners are still notified below.
        if (!receiverRegistered) {
            // A fresh receiver is built for each registration, so one dropped on disconnect is
            // never reused.
            receiver = new PlaybackReceiver(this);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.elvarel.media.music.playstatechanged");
            filter.addAction("com.elvarel.media.music.shufflemodechanged");
            filter.addAction("com.elvarel.media.music.repeatmodechanged");
            filter.addAction("com.elvarel.media.music.metachanged");
            filter.addAction("com.elvarel.media.music.queuechanged");
            filter.addAction("com.elvarel.media.music.mediastorechanged");
            // The filter holds exactly the six actions that onReceive translates, and every one of
            // them has its own case there.
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (final PlaybackCallbacks.PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    /**
     * Forwards playback broadcasts to the activity, held weakly so the receiver does not leak it.
     */
    private static final class PlaybackReceiver extends BroadcastReceiver {
        /**
         * Holds the activity weakly so the registered receiver does not keep it alive.
         */
        private final WeakReference<PlaybackActivity> activityRef;

        public PlaybackReceiver(final PlaybackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // If the activity has been collected, the broadcast is silently dropped.
            final PlaybackActivity activity = activityRef.get();
            // The value stays at -1 when the action matches none of the six cases, so the second
            // switch calls nothing. For example, "com.elvarel.media.music.queuechanged" gives 1,
            // which calls onQueueChanged.
            int eventId = -1;
            if (activity != null) {
                switch (action) {
                    case "com.elvarel.media.music.metachanged":
                        eventId = 0;
                        break;
                    case "com.elvarel.media.music.queuechanged":
                        eventId = 1;
                        break;
                    case "com.elvarel.media.music.playstatechanged":
                        eventId = 2;
                        break;
                    case "com.elvarel.media.music.repeatmodechanged":
                        eventId = 3;
                        break;
                    case "com.elvarel.media.music.shufflemodechanged":
                        eventId = 4;
                        break;
                    case "com.elvarel.media.music.mediastorechanged":
                        eventId = 5;
                        break;
                }

                // Each id calls the activity method of the same name, which in turn forwards the
                // event to all of its listeners.
                switch (eventId) {
                    case 0: {
                        activity.onMetaChanged();
                        break;
                    }
                    case 1: {
                        activity.onQueueChanged();
                        break;
                    }
                    case 2: {
                        activity.onPlayStateChanged();
                        break;
                    }
                    case 3: {
                        activity.onRepeatModeChanged();
                        break;
                    }
                    case 4: {
                        activity.onShuffleModeChanged();
                        break;
                    }
                    case 5: {
                        activity.onMediaStoreChanged();
                        break;
                    }
                }
            }
        }
    }

}
