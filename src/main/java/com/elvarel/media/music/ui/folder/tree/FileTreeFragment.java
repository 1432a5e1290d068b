/*
 * Base fragment for the file tree that keeps its adapter in step with playback. While resumed
 * inside a PlaybackActivity it is registered as a playback listener, and it redraws every row on
 * connection, metadata, play state, queue and media store changes. adapter is left for subclasses
 * to assign; until then each refresh does nothing.
 */
package com.elvarel.media.music.ui.folder.tree;

import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.base.PlaybackActivity;

public class FileTreeFragment extends BaseFragment implements PlaybackCallbacks.PlaybackListener {

    protected FileMemoryAdapter adapter;

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on pause, so no refreshes reach the adapter while the fragment is in the
        // background.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onResume() {
        // Registers before super.onResume and refreshes at once, so rows reflect any playback
        // changes missed while paused.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).addListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onDisconnected() {
        refreshAdapter();
    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onConnected() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    /**
     * Repeat and shuffle mode change no row, so these two callbacks skip the refresh.
     */
    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }
}
