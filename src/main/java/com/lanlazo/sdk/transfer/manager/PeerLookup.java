package com.lanlazo.sdk.transfer.manager;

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
        historyStore.findPeer(deviceId, peer -> listener.onResult(deviceId, peer));
    }
}
