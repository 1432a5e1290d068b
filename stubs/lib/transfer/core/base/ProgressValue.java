/*
 * Stand-in for the file-transfer SDK's progress types: one file of a transfer, and how a sender
 * hands its files on.
 */
package lib.transfer.core.base;

public final class ProgressValue {
    private ProgressValue() {
    }

    /** One file of a transfer. */
    public interface ProgressType {
        /** The file's local path: the source when sending, the saved copy when receiving. */
        String getPath();
    }

    /** DIRECT: to one receiver within 10 minutes; UPLOAD: kept 48 hours; HYBRID: kept 48 hours under a given key. */
    public enum TransferMode {
        DIRECT, UPLOAD, HYBRID
    }
}
