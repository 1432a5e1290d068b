package com.lanlazo.sdk.transfer.manager;

import lib.transfer.sdk.base.info.PeerInfo;

/**
 * Looks a peer up by its id for the history screen; the answer comes on the main looper with the
 * very name that was asked for.
 */
public class LookupManager {
    private final HistoryStore historyStore;

    LookupManager(HistoryStore historyStore) {
        this.historyStore = historyStore;
    }

    public interface LookupListener {
        void onLookupStarted(String name);

        void onPeerFound(String name, PeerInfo.PeerData peer);
    }

    public void lookup(final String name, final LookupListener listener) {
        listener.onLookupStarted(name);
        historyStore.findPeer(name, peer -> listener.onPeerFound(name, peer));
    }
}
