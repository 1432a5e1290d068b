/*
 * Stand-in for the file-transfer SDK's push-key query: tells what the store holds under a key
 * (sender, first file, size); an unknown or expired key ends with error 532.
 */
package lib.transfer.sdk.base;

import java.io.File;
import java.util.Arrays;

import lib.transfer.core.base.PushKeyData.PushKeyResult;
import lib.transfer.sdk.base.util.FileUtils;
import vendor.transfer.engine.core.PushMessage;

public class PushKeyQueryTask extends Tasks.TaskEvent {
    private String key;
    private PushKeyResult result;

    public void setKey(String key) {
        this.key = key;
    }

    public boolean hasResult() {
        return result != null;
    }

    public PushKeyResult getResult() {
        return result;
    }

    @Override
    void run() {
        File store = c.d.a.a.q.store(context);
        String[] record = key.matches("\\d{6}") ? c.d.a.a.q.readRecord(store, key) : null;
        File[] files = new File(store, key).listFiles();
        if (record == null || files == null || files.length == 0 || Long.parseLong(record[0]) < System.currentTimeMillis()) {
            end(259, 532);
            return;
        }
        Arrays.sort(files);
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        String sender = PushMessage.sender(context, key);
        result = new PushKeyResult(key, sender != null ? sender : settings != null ? settings.getDeviceName() : null,
                files[0].getName(), size, FileUtils.getMimeType(FileUtils.getExtension(files[0].getName())),
                (Long.parseLong(record[0]) - c.d.a.a.q.UPLOAD_LIFETIME) / 1000);
        end(257, 0);
    }
}
