/*
 * Stand-in for the file-transfer SDK's file helpers.
 */
package lib.transfer.sdk.base.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    public static File getFile(String path) {
        return path != null ? new File(path) : null;
    }

    /** The path under which the media store knows the file. */
    public static String toMediaUri(Context context, String path) {
        return new File(path).getAbsolutePath();
    }

    /** The extension after the name's last dot, in lower case, or null. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot + 1).toLowerCase() : null;
    }

    public static String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        for (int n = 0; children != null && n < children.length; n++) {
            delete(children[n]);
        }
        if (!file.delete()) {
            throw new IOException("not deleted: " + file);
        }
    }
}
