/*
 * Stand-in for the file-transfer SDK's client (shrunk name c.d.a.a.q), the base of its sender (s)
 * and receiver (i). There is no server: a transfer goes through a small store in the app's files
 * dir on this device, where "transfer-store/<key>/" holds the sent files and "<key>.expires" the
 * key's expiry time and mode. A client works on a thread of its own and reports its events
 * (category, key, msg) on the main looper:
 * (10, 2571, String key) key ready, (10, 2574, q.c_2[]) file list, (100, 25600, q.c_2) progress
 * of one file, (1, 257) finished, (1, 258) cancelled, (1, 259) failed, (2, 532) invalid or expired key (to a direct
 * sender: nobody took the key), (2, 533) receive folder not writable, (2, 534) too little space.
 * The transfer screens' send and receive tasks (lib.transfer.sdk.base) move their files through it.
 */
package c.d.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class q {
    public static final long UPLOAD_LIFETIME = 48L * 60 * 60 * 1000;
    public static final long DIRECT_LIFETIME = 10L * 60 * 1000;

    final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private c.d.a.a.c_2.e_2 listener;
    volatile boolean cancelled;

    q(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets a client option; none of them changes what this stand-in does. */
    public void a(int option, String value) {
    }

    public void a(c.d.a.a.c_2.e_2 listener) {
        this.listener = listener;
    }

    /** Starts the transfer. */
    public void h() {
        new Thread(this::transfer, "transfer").start();
    }

    abstract void transfer();

    /** Stops the transfer; it then reports (1, 258). */
    public void cancel() {
        cancelled = true;
    }

    void report(int category, int key, Object msg) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.a(category, key, msg);
            }
        });
    }

    public static File store(Context context) {
        return new File(context.getFilesDir(), "transfer-store");
    }

    static void writeRecord(File store, String key, long expiry, e_2 mode) throws IOException {
        try (FileWriter writer = new FileWriter(new File(store, key + ".expires"))) {
            writer.write(expiry + " " + mode.name());
        }
    }

    /** The key's expiry time and mode, or null when the store holds no such key. */
    public static String[] readRecord(File store, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(store, key + ".expires")))) {
            return reader.readLine().split(" ");
        } catch (IOException | RuntimeException exception) {
            return null;
        }
    }

    public static void delete(File store, String key) {
        File folder = new File(store, key);
        File[] files = folder.listFiles();
        for (int n = 0; files != null && n < files.length; n++) {
            files[n].delete();
        }
        folder.delete();
        new File(store, key + ".expires").delete();
    }

    /** A file in folder named name, or "name (1).ext" and so on if that is taken. */
    static File freeName(File folder, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file = new File(folder, name);
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, base + " (" + n + ")" + extension);
        }
        return file;
    }

    /**
     * Copies each source to its target, reporting the file list and each file's progress; the
     * entries name the targets' Uris when reportTargets, else the sources'.
     */
    void copy(Uri[] sources, File[] targets, long[] lengths, long[] times, boolean reportTargets) throws IOException {
        c_2[] entries = new c_2[sources.length];
        for (int n = 0; n < sources.length; n++) {
            entries[n] = new c_2(reportTargets ? Uri.fromFile(targets[n]) : sources[n], targets[n].getName(), lengths[n], 0);
        }
        report(10, 2574, entries);
        byte[] buffer = new byte[64 * 1024];
        for (int n = 0; n < sources.length; n++) {
            report(100, 25600, entries[n]);
            try (InputStream in = open(sources[n]); OutputStream out = new FileOutputStream(targets[n])) {
                long done = 0;
                for (int read; (read = in.read(buffer)) > 0; ) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    report(100, 25600, new c_2(entries[n].uri, entries[n].name, lengths[n], done));
                }
            }
            targets[n].setLastModified(times[n]);
        }
    }

    InputStream open(Uri uri) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return in;
    }

    /** One file's progress: its Uri, name, size and the bytes done. */
    public static class c_2 implements lib.transfer.core.base.ProgressValue.ProgressType {
        private final Uri uri;
        private final String name;
        private final long size;
        private final long done;

        c_2(Uri uri, String name, long size, long done) {
            this.uri = uri;
            this.name = name;
            this.size = size;
            this.done = done;
        }

        public Uri c() {
            return uri;
        }

        public String d() {
            return name;
        }

        public long e() {
            return size;
        }

        public long f() {
            return done;
        }

        @Override
        public String getPath() {
            return uri.getPath();
        }
    }

    /** How a sender hands its files on: kept for 48 hours, or to one receiver within 10 minutes. */
    public enum e_2 {
        UPLOAD, DIRECT
    }
}
