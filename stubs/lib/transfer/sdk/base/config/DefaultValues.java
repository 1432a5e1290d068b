/*
 * Stand-in for the file-transfer SDK's defaults for the transfer service's notification.
 */
package lib.transfer.sdk.base.config;

public final class DefaultValues {
    private DefaultValues() {
    }

    public static int getNotificationId() {
        return 0x7472;
    }

    public static int getIcon() {
        return com.elvarel.media.music.R.drawable.ic_notification;
    }
}
