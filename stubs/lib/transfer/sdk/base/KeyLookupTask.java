/*
 * Stand-in for the file-transfer SDK's key-lookup command: looks a key up in the store and takes
 * it, so that its files can no longer be received; an unknown key ends with error 532.
 */
package lib.transfer.sdk.base;

import java.io.File;

public class KeyLookupTask extends Tasks.TaskEvent {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    void run() {
        File store = c.d.a.a.q.store(context);
        if (key.matches("\\d{6}") && c.d.a.a.q.readRecord(store, key) != null) {
            c.d.a.a.q.delete(store, key);
            end(257, 0);
        } else {
            end(259, 532);
        }
    }
}
