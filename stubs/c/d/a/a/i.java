/*
 * Stand-in for the file-transfer SDK's receiver (shrunk name c.d.a.a.i): looks the key up in the
 * store on this device (see q) and copies its files into the receive folder set through
 * c.d.b.a.i (the public Downloads folder if none is set), renaming on a name clash. A DIRECT key
 * is used up by the receive.
 */
package c.d.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class i extends q {
    private final String key;
    private final File folder;

    public i(Context context, String key) {
        this(context, key, null);
    }

    /** A receiver that saves into the given folder, or the one set through c.d.b.a.i when it is null. */
    public i(Context context, String key, File folder) {
        super(context);
        this.key = key;
        this.folder = folder;
    }

    @Override
    void transfer() {
        File store = store(context);
        String[] record = key.matches("\\d{6}") ? readRecord(store, key) : null;
        File[] stored = new File(store, key).listFiles();
        if (record == null || stored == null || Long.parseLong(record[0]) < System.currentTimeMillis()) {
            report(2, 532, null);
            return;
        }
        File folder = this.folder != null ? this.folder : c.d.b.a.i.a(context).downloadFolder();
        if (folder == null) {
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        if (!folder.isDirectory() && !folder.mkdirs() || !folder.canWrite()) {
            report(2, 533, null);
            return;
        }
        Arrays.sort(stored);
        Uri[] sources = new Uri[stored.length];
        File[] targets = new File[stored.length];
        long[] lengths = new long[stored.length];
        long[] times = new long[stored.length];
        long total = 0;
        for (int n = 0; n < stored.length; n++) {
            sources[n] = Uri.fromFile(stored[n]);
            lengths[n] = stored[n].length();
            times[n] = stored[n].lastModified();
            total += lengths[n];
        }
        if (folder.getUsableSpace() < total) {
            report(2, 534, null);
            report(1, 259, null);
            return;
        }
        try {
            for (int n = 0; n < stored.length; n++) {
                targets[n] = freeName(folder, stored[n].getName());
                targets[n].createNewFile();
            }
            copy(sources, targets, lengths, times, true);
        } catch (IOException exception) {
            report(1, cancelled ? 258 : 259, null);
            return;
        }
        if (q.e_2.DIRECT.name().equals(record[1])) {
            delete(store, key);
        }
        report(1, 257, null);
    }
}
