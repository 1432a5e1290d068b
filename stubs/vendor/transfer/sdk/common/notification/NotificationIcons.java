/*
 * Stand-in for the file-transfer SDK's default notification icons (the app's own).
 */
package vendor.transfer.sdk.common.notification;

import com.elvarel.media.music.R;

public final class NotificationIcons {
    private NotificationIcons() {
    }

    public static int getDefaultSmallIcon() {
        return R.drawable.ic_notification;
    }

    public static int getDefaultLargeIcon() {
        return R.drawable.icon_music;
    }
}
