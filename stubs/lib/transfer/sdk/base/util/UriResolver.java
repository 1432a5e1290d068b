/*
 * Stand-in for the file-transfer SDK's Uri resolver: a file that a content Uri names, copied into
 * a cache folder so that it can be sent.
 */
package lib.transfer.sdk.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UriResolver {
    private UriResolver() {
    }

    /**
     * A file: Uri of the file behind uri (itself for a file: Uri, else a copy in cacheDir named
     * fileName or the provider's display name), with its name put into nameOut; null when it can't
     * be read or cancel is set.
     */
    public static Uri resolve(Context context, Uri uri, File cacheDir, String fileName, StringBuilder nameOut, AtomicBoolean cancel) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            nameOut.append(file.getName());
            return Uri.fromFile(file);
        }
        String name = fileName != null ? fileName : uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (fileName == null && cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException exception) {
            // the provider tells no name: the Uri's last segment serves
        }
        File copy = new File(cacheDir, new File(name).getName());
        cacheDir.mkdirs();
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            for (int read; (read = in.read(buffer)) > 0; ) {
                if (cancel.get()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException exception) {
            copy.delete();
            return null;
        }
        nameOut.append(name);
        return Uri.fromFile(copy);
    }
}
