/*
 * Stand-in for the file-transfer SDK's send task: puts the files into the store under a key (see
 * c.d.a.a.s). DIRECT waits until the key is received; UPLOAD keeps the files 48 hours behind a
 * link; HYBRID keeps them under the key it was given and then tells the callback the device name.
 */
package lib.transfer.sdk.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import lib.transfer.core.base.ProgressValue.TransferMode;
import lib.transfer.core.base.Sending.FileEntry;

public class ReceiveTransferTask extends Tasks.TransferTask {
    private final List<c.d.a.a.s.e_2> entries = new ArrayList<>();
    private TransferMode mode;
    private TransferTaskCallback callback;

    public void setCallback(TransferTaskCallback callback) {
        this.callback = callback;
    }

    public void setFiles(List<FileEntry> files, TransferMode mode) {
        this.mode = mode;
        for (FileEntry file : files) {
            entries.add(new c.d.a.a.s.e_2() {
                @Override
                public String a() {
                    return file.getName();
                }

                @Override
                public long b() {
                    return file.getLastModified();
                }

                @Override
                public Uri getUri() {
                    return file.getUri();
                }

                @Override
                public long getLength() {
                    return file.getLength();
                }
            });
        }
    }

    /** Where the uploaded files lie, once an upload has its key. */
    public String getLink() {
        return mode == TransferMode.UPLOAD && key != null ? link(context, key) : null;
    }

    /** The link of the files uploaded under a key: where they lie in the store. */
    public static String link(android.content.Context context, String key) {
        return Uri.fromFile(new java.io.File(c.d.a.a.q.store(context), key)).toString();
    }

    @Override
    c.d.a.a.q engine() {
        return new c.d.a.a.s(context, entries, mode == TransferMode.DIRECT ? c.d.a.a.q.e_2.DIRECT : c.d.a.a.q.e_2.UPLOAD,
                mode == TransferMode.HYBRID ? key : null);
    }

    @Override
    public void a(int category, int code, Object msg) {
        if (code == 257 && callback != null) {
            callback.onDeviceName(this, getDeviceName());
        }
        super.a(category, code, msg);
    }
}
