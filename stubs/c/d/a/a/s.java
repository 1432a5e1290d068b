/*
 * Stand-in for the file-transfer SDK's sender (shrunk name c.d.a.a.s): copies the files into the
 * store on this device under a new 6-digit key (see q), reports the key, and finishes once the
 * files are in. An UPLOAD key stays valid for 48 hours; a DIRECT sender waits until one receiver
 * takes the key, or reports (2, 532) when nobody did within 10 minutes.
 */
package c.d.a.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

public class s extends q {
    private final List<? extends e_2> files;
    private final q.e_2 mode;
    private final String givenKey;

    public s(Context context, List<? extends e_2> files, q.e_2 mode) {
        this(context, files, mode, null);
    }

    /** A sender whose files go under the given 6-digit key (replacing what it held), or a new key when it is null. */
    public s(Context context, List<? extends e_2> files, q.e_2 mode, String key) {
        super(context);
        this.files = files;
        this.mode = mode;
        this.givenKey = key;
    }

    /** A file to send. */
    public interface e_2 {
        /** The file's name. */
        String a();

        /** The file's last change, in seconds. */
        long b();

        Uri getUri();

        long getLength();
    }

    @Override
    void transfer() {
        int count = files.size();
        Uri[] sources = new Uri[count];
        File[] targets = new File[count];
        long[] lengths = new long[count];
        long[] times = new long[count];
        File store = store(context);
        try {
            for (int n = 0; n < count; n++) {
                sources[n] = files.get(n).getUri();
                lengths[n] = files.get(n).getLength();
                times[n] = files.get(n).b() * 1000L;
                open(sources[n]).close();
            }
            removeExpired(store);
            if (!store.isDirectory() && !store.mkdirs()) {
                throw new IOException("no store");
            }
        } catch (IOException exception) {
            report(1, 259, null);
            return;
        }
        SecureRandom random = new SecureRandom();
        String key = givenKey;
        File folder;
        if (key != null) {
            if (!key.matches("\\d{6}")) {
                report(2, 532, null);
                return;
            }
            delete(store, key);
            (folder = new File(store, key)).mkdir();
        } else {
            do {
                key = String.format(Locale.US, "%06d", random.nextInt(1000000));
                folder = new File(store, key);
            } while (!folder.mkdir());
        }
        long expiry = System.currentTimeMillis() + (mode == q.e_2.DIRECT ? DIRECT_LIFETIME : UPLOAD_LIFETIME);
        report(10, 2571, key);
        try {
            for (int n = 0; n < count; n++) {
                targets[n] = freeName(folder, files.get(n).a());
                targets[n].createNewFile();
            }
            copy(sources, targets, lengths, times, false);
            writeRecord(store, key, expiry, mode);
        } catch (IOException exception) {
            delete(store, key);
            report(1, cancelled ? 258 : 259, null);
            return;
        }
        if (mode == q.e_2.DIRECT) {
            File record = new File(store, key + ".expires");
            while (record.exists()) {
                if (cancelled) {
                    delete(store, key);
                    report(1, 258, null);
                    return;
                }
                if (System.currentTimeMillis() > expiry) {
                    delete(store, key);
                    report(2, 532, null);
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException exception) {
                    return;
                }
            }
        }
        report(1, 257, null);
    }

    private static void removeExpired(File store) {
        String[] names = store.list();
        for (int n = 0; names != null && n < names.length; n++) {
            if (names[n].endsWith(".expires")) {
                String key = names[n].substring(0, names[n].length() - ".expires".length());
                String[] record = readRecord(store, key);
                if (record == null || Long.parseLong(record[0]) < System.currentTimeMillis()) {
                    delete(store, key);
                }
            }
        }
    }
}
