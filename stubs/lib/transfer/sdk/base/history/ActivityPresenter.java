/*
 * Stand-in for the file-transfer SDK's history presenter: loads the received keys and the shared
 * links (the uploads in the store) for a history screen, on the store's executor, then runs the
 * screen's load task there. It keeps no state of its own: each screen loads anew.
 */
package lib.transfer.sdk.base.history;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import lib.transfer.sdk.base.ReceiveTransferTask;
import lib.transfer.sdk.base.data.ReceivedKeyInfo;
import lib.transfer.sdk.base.data.ReceivedKeyInfo.ReceivedKeyData;
import lib.transfer.sdk.base.info.LinkInfo.LinkData;

public class ActivityPresenter extends ActivityController {
    private final Context context;
    private final EnumSet<ActivityEntry.ActivityAction> actions = EnumSet.noneOf(ActivityEntry.ActivityAction.class);
    private Runnable loadTask;
    private List<ReceivedKeyData> receivedKeys = new ArrayList<>();
    private final List<LinkData> links = new ArrayList<>();
    private final List<ActivityEntry.ActivityRecord> linkRecords = new ArrayList<>();

    public ActivityPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addAction(ActivityEntry.ActivityAction action) {
        actions.add(action);
    }

    public void setLoadTask(Runnable loadTask) {
        this.loadTask = loadTask;
    }

    /** No action here reports a result. */
    public void setCallback(ActivityCallback callback) {
    }

    public void saveState(Bundle state) {
    }

    public void restoreState(Bundle state) {
    }

    public boolean isRestored() {
        return false;
    }

    public void load(ExecutorService storage) {
        storage.execute(() -> {
            if (actions.contains(ActivityEntry.ActivityAction.RECEIVED_KEY)) {
                receivedKeys = ReceivedKeyInfo.load(context);
            }
            if (actions.contains(ActivityEntry.ActivityAction.SHARE)) {
                File store = c.d.a.a.q.store(context);
                String[] names = store.list();
                for (int n = 0; names != null && n < names.length; n++) {
                    String key = names[n].replace(".expires", "");
                    String[] record = c.d.a.a.q.readRecord(store, key);
                    File[] files = new File(store, key).listFiles();
                    if (names[n].endsWith(".expires") && record != null && files != null
                            && c.d.a.a.q.e_2.UPLOAD.name().equals(record[1])) {
                        ActivityEntry.ActivityRecord linkRecord = new ActivityEntry.ActivityRecord();
                        for (File file : files) {
                            linkRecord.size += file.length();
                        }
                        linkRecord.fileCount = files.length;
                        long expiry = Long.parseLong(record[0]);
                        links.add(new LinkData(key, ReceiveTransferTask.link(context, key), expiry - c.d.a.a.q.UPLOAD_LIFETIME, expiry));
                        linkRecords.add(linkRecord);
                    }
                }
            }
            loadTask.run();
        });
    }

    public int getReceivedKeyCount() {
        return receivedKeys.size();
    }

    public ReceivedKeyData getReceivedKey(int index) {
        return receivedKeys.get(index);
    }

    public int getLinkCount() {
        return links.size();
    }

    public LinkData getLinkInfo(int index) {
        return links.get(index);
    }

    public ActivityEntry.ActivityRecord getLinkRecord(int index) {
        return linkRecords.get(index);
    }
}
