/*
 * Stand-in for the file-transfer SDK's sending types: a file that a send task hands on.
 */
package lib.transfer.core.base;

import android.net.Uri;

public final class Sending {
    private Sending() {
    }

    /** A file to send. */
    public interface FileEntry {
        String getName();

        /** The file's last change, in seconds. */
        long getLastModified();

        Uri getUri();

        long getLength();
    }
}
