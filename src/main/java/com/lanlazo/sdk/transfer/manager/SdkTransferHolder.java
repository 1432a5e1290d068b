/*
 * Holds one process-wide set of transfer objects, created by init and shared through getInstance.
 * The history store is built first, because the lookup manager and the peer lookup are both
 * constructed over it. The transfer and notification managers start empty and are initialised only
 * after the holder is assigned. getInstance returns null until init has run, so init must come
 * first. Each getter hands back the same instance every time.
 */
package com.lanlazo.sdk.transfer.manager;

import android.content.Context;

import com.elvarel.media.music.R;

import lib.transfer.sdk.base.TransferOptions;

/**
 * The transfer part's single instance: its managers, stores and options, created once by init.
 */
public class SdkTransferHolder {
    /**
     * Null until the first init call.
     */
    private static SdkTransferHolder instance;

    private final TransferOptions.TransferConfig config = new TransferOptions.TransferConfig();
    private final HistoryStore historyStore;
    private final SdkTransferManager transferManager = new SdkTransferManager();
    private final SdkNotificationManager notificationManager = new SdkNotificationManager();
    private final LookupManager lookupManager;
    private final PeerLookup peerLookup;

    private SdkTransferHolder(Context context) {
        historyStore = new HistoryStore(context);
        lookupManager = new LookupManager(historyStore);
        peerLookup = new PeerLookup(historyStore);
    }

    /** The managers start once the holder exists, because they read it. */
    public static synchronized void init(Context context) {
        // Only the first call builds the holder; later calls do nothing, even with another
        // context.
        if (instance == null) {
            // The holder is built from the application context, not from the caller's context.
            instance = new SdkTransferHolder(context.getApplicationContext());
            instance.transferManager.init(context);
            instance.notificationManager.init(context);
        }
    }

    public static SdkTransferHolder getInstance() {
        return instance;
    }

    public SdkTransferManager getTransferManager() {
        return transferManager;
    }

    public SdkNotificationManager getNotificationManager() {
        return notificationManager;
    }

    public HistoryStore getHistoryStore() {
        return historyStore;
    }

    public LookupManager getLookupManager() {
        return lookupManager;
    }

    public PeerLookup getPeerLookup() {
        return peerLookup;
    }

    public TransferOptions.TransferConfig getConfig() {
        return config;
    }

    /**
     * A style resource of the app's own R class.
     */
    public int getThemeResId() {
        return R.style.TransferTheme;
    }
}
