package com.elvarel.media.music.pservices;

/**
 * Holder of the listener that PlaybackActivity fans the service's state broadcasts out to.
 */
public class PlaybackCallbacks {
    public interface PlaybackListener {
        void onConnected();

        void onDisconnected();

        void onMetaChanged();

        void onQueueChanged();

        void onPlayStateChanged();

        void onRepeatModeChanged();

        void onShuffleModeChanged();

        void onMediaStoreChanged();
    }
}
