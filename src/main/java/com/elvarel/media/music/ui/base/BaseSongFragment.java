/*
 * Redraws the whole songAdapter on each playback or media-store callback, while connect and
 * disconnect do nothing; a null adapter makes every refresh a no-op. The fragment is added as a
 * listener to a PlaybackActivity host on resume and removed on pause.
 */
package com.elvarel.media.music.ui.base;

import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.ui.songs.SongAdapter;

public class BaseSongFragment extends BaseFragment implements PlaybackCallbacks.PlaybackListener {

    protected SongAdapter songAdapter;

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    private void refreshAdapter(){
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).removeListener(this);
        }

    }

    @Override
    public void onResume() {
        // Registers and refreshes before super.onResume, so changes missed while paused show on
        // return.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).addListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

}
