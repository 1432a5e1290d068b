package com.lanlazo.sdk.transfer.manager;

import android.os.Handler;
import android.os.Looper;

import lib.transfer.sdk.base.info.PeerInfo;

/**
 * Looks the sender of a pushed key up by its device id; the answer comes on the main looper.
 */
public class PeerLookup {
    private final HistoryStore historyStore;

    PeerLookup(HistoryStore historyStore) {
        this.historyStore = historyStore;
    }

    public interface LookupListener {
        void onError(String tag);

        void onResult(String tag, PeerInfo.PeerData peer);
    }

    public void lookup(final String deviceId, final LookupListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(deviceId, historyStore.findPeer(deviceId)));
    }
}
