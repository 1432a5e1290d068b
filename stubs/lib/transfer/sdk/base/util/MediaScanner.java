/*
 * Stand-in for the file-transfer SDK's media scanner: hands received files to the platform's.
 */
package lib.transfer.sdk.base.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanner {
    private static final MediaScanner INSTANCE = new MediaScanner();

    public static MediaScanner getInstance() {
        return INSTANCE;
    }

    public void scan(Context context, String[] paths, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, paths, null, listener);
    }
}
