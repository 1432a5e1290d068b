/*
 * Stand-in for the file-transfer SDK's push messages. There is no push service: a push for a key
 * waits in the store's inbox, as "transfer-store/<key>.push" (the sender's name and id), until
 * this device takes it.
 */
package vendor.transfer.engine.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PushMessage {
    private PushMessage() {
    }

    /** Leaves a push for the key; false when it could not be written. */
    public static boolean send(Context context, String key, String senderName, String deviceId) {
        try {
            Files.write(new File(c.d.a.a.q.store(context), key + ".push").toPath(),
                    (senderName + "\n" + deviceId).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /** The name of the sender who left a push for the key, or null. */
    public static String sender(Context context, String key) {
        String[] push = read(new File(c.d.a.a.q.store(context), key + ".push"));
        return push != null ? push[0] : null;
    }

    /** Takes the pushes waiting in the inbox; those whose key no longer holds files are dropped. */
    public static List<Content> receive(Context context) {
        List<Content> contents = new ArrayList<>();
        File store = c.d.a.a.q.store(context);
        String[] names = store.list();
        for (int n = 0; names != null && n < names.length; n++) {
            if (names[n].endsWith(".push")) {
                File file = new File(store, names[n]);
                String key = names[n].substring(0, names[n].length() - ".push".length());
                String[] push = read(file);
                File[] files = new File(store, key).listFiles();
                if (push != null && files != null && c.d.a.a.q.readRecord(store, key) != null) {
                    long size = 0;
                    for (File sent : files) {
                        size += sent.length();
                    }
                    contents.add(new Content(key, push[0], push[1], size, files.length));
                }
                file.delete();
            }
        }
        return contents;
    }

    private static String[] read(File file) {
        try {
            String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", -1);
            return lines.length == 2 ? lines : null;
        } catch (IOException exception) {
            return null;
        }
    }

    /** A push: the key, its sender and its files. */
    public static class Content {
        private final String key;
        private final String senderName;
        private final String deviceId;
        private final long totalSize;
        private final int fileCount;

        Content(String key, String senderName, String deviceId, long totalSize, int fileCount) {
            this.key = key;
            this.senderName = senderName;
            this.deviceId = deviceId;
            this.totalSize = totalSize;
            this.fileCount = fileCount;
        }

        public String getKey() {
            return key;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public int getFileCount() {
            return fileCount;
        }
    }
}
