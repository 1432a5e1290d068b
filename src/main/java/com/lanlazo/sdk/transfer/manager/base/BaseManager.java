package com.lanlazo.sdk.transfer.manager.base;

import android.content.Context;

/**
 * A manager of the transfer part: init gives it the application context and runs onInit, then,
 * when it starts by itself, onStart.
 */
public abstract class BaseManager {
    protected Context context;
    private final boolean autoStart;

    public BaseManager(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        onInit();
        if (autoStart) {
            onStart();
        }
    }

    protected void onInit() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }
}
