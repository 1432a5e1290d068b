/*
 * Stand-in for the file-transfer SDK's options, at their defaults: no own notification id or
 * icons, no inactivity timeout, no key pattern, the device's own name, the public Downloads folder,
 * renaming on a name clash and asking before trusting a peer.
 */
package lib.transfer.sdk.base;

import android.graphics.Bitmap;

import java.io.File;
import java.util.regex.Pattern;

public class TransferOptions {

    /** What a received file whose name is taken gets. */
    public enum ConflictPolicy {
        RENAME
    }

    /** Whose pushed keys are received at once: everyone's (ON), or trusted peers' (ASK). */
    public enum TrustPolicy {
        ON, ASK
    }

    /** The notification settings. */
    public static class Settings {
        public Integer getSmallIcon() {
            return null;
        }

        public Bitmap getLargeIcon() {
            return null;
        }

        public TrustPolicy getTrustPolicy() {
            return TrustPolicy.ASK;
        }
    }

    /** The transfer settings; null where the SDK's default applies. */
    public static class TransferConfig extends Settings {
        public Integer getNotificationId() {
            return null;
        }

        public Bitmap getNotificationIcon() {
            return null;
        }

        /** Milliseconds without progress before a transfer is cancelled; 0 never. */
        public long getInactivityTimeout() {
            return 0;
        }

        public Pattern getPattern() {
            return null;
        }

        public String getDeviceName() {
            return null;
        }

        public String getDeviceId() {
            return null;
        }

        public File getSaveDirectory() {
            return null;
        }

        public ConflictPolicy getConflictPolicy() {
            return ConflictPolicy.RENAME;
        }
    }
}
