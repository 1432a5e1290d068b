package com.elvarel.media.music.ui.base;

import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.ui.songs.SongAdapter;

/**
 * Refreshes songAdapter on every playback change. refreshAdapter does nothing until a subclass
 * sets songAdapter.
 */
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
            songAdapter.c();
        }
    }

    @Override
    public void l0() {
        super.l0();
        // Registration applies only under a PlaybackActivity and is undone here.
        if (e() instanceof PlaybackActivity) {
            ((PlaybackActivity) e()).removeListener(this);
        }

    }

    @Override
    public void m0() {
        // Registers the listener, then refreshes so changes missed while unregistered show up.
        if (e() instanceof PlaybackActivity) {
            ((PlaybackActivity) e()).addListener(this);
            refreshAdapter();
        }
        super.m0();
    }

}
