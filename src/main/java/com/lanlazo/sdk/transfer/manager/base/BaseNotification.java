package com.lanlazo.sdk.transfer.manager.base;

/**
 * A manager whose work shows in a notification.
 */
public abstract class BaseNotification extends BaseManager {
    public BaseNotification(boolean autoStart) {
        super(autoStart);
    }
}
