/*
 * Stand-in for the file-transfer SDK's client settings: what a task reads of the device it runs on.
 */
package lib.transfer.core.base;

import android.net.Uri;

public final class Client {
    private Client() {
    }

    /** The settings of this device that a task is given. */
    public interface ClientSettings {
        String getDeviceName();

        int getNotificationIcon();

        String getAccessKey();

        String getDeviceId();

        String getUserName();

        boolean isAutoAccept();

        String getCustomHeader();

        /** The folder that received files are saved to. */
        Uri getSaveUri();

        boolean isNotificationEnabled();

        /** Whether a received file whose name is taken gets a new name. */
        boolean shouldRename();

        boolean shouldShowProgress();

        boolean isPersistent();

        int getRetryCount();

        String getBaseUrl();

        String getLocale();
    }
}
