/*
 * Wraps a file-transfer client object and relays its events, after filtering, to one
 * EventCallback. Subclasses assign the client in their constructors and override onEvent to pass
 * their own keys first, falling back to this class's filter. start registers a listener that sends
 * each client event into onEvent, and because that call is virtual, subclass overrides take
 * effect. Progress payloads are copied into FileProgress objects before they reach the callback.
 * The client field is never set here, so start works only on a subclass instance.
 */
package com.elvarel.media.music.utils.sendanywheresdk;

import android.content.Context;
import android.net.Uri;

import c.d.a.a.c_2;
import c.d.a.a.q;

public class BaseSdkClient {

    private static final String TAG = "Send Anywhere SDK";

    /**
     * Assigned by each subclass constructor and dereferenced by start.
     */
    protected q client;

    /**
     * May be null, in which case onEvent drops every event.
     */
    protected EventCallback callback;

    /**
     * The context is not used here; subclasses pass it to their own client.
     */
    BaseSdkClient(Context context) {
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public interface EventCallback {

        void onEvent(int category, int key, Object object);
    }

    /**
     * Snapshot of one file's transfer state: its URI and name, the amount transferred so far, and
     * its total size.
     */
    public static class FileProgress {
        private Uri uri;
        private String name;
        private long transferred;
        private long size;

        FileProgress(Uri uri, String name, long transferred, long size) {
            this.uri = uri;
            this.name = name;
            this.transferred = transferred;
            this.size = size;
        }

        public Uri getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public long getTransferred() {
            return transferred;
        }
    }

    /**
     * Maps a client event to the values passed to the callback. In categories 1 and 10, an
     * unlisted key leaves extra_key at 0, so the event is dropped. Category 2 maps every key other
     * than 513 to 553. Unlisted categories are dropped.
     */
    protected void onEvent(int category, int key, Object msg) {

        int extra_category = 0;
        int extra_key = 0;
        Object extra_object = msg;

        // Only known SDK events are forwarded; file infos are wrapped into FileProgress
        switch (category) {
            case 1:
                extra_category = 1;
                switch (key) {
                    case 257:
                        extra_key = 257;
                        break;

                    case 258:
                        extra_key = 258;
                        break;

                    case 259:
                        extra_key = 259;
                        break;
                }
                break;

            case 2:
                extra_category = 2;
                switch (key) {
                    case 513:
                        extra_key = 513;
                        break;

                    default:
                        extra_key = 553;
                        break;
                }
                break;

            case 10:
                extra_category = 10;
                switch (key) {
                    case 2571:
                        extra_key = 2571;
                        break;

                    case 2574:
                        extra_key = 2574;
                        // msg must be an array here, or the cast throws. The callback receives
                        // FileProgress copies instead of the SDK entries.
                        q.c_2 progressTypes[] = (q.c_2[]) msg;
                        FileProgress[] fileList = new FileProgress[progressTypes.length];
                        for (int i = 0; i < progressTypes.length; i++) {
                            fileList[i] = new FileProgress(progressTypes[i].c(),
                                    progressTypes[i].d(),
                                    progressTypes[i].f(),
                                    progressTypes[i].e());
                        }
                        extra_object = fileList;
                        break;
                }
                break;

            case 100:
                extra_category = 100;
                // Category 100 forwards any key as 25600 and expects msg to be a single entry,
                // which is cast the same way as the array case.
                q.c_2 progressType = (q.c_2) msg;
                extra_object = new FileProgress(progressType.c(),
                        progressType.d(),
                        progressType.f(),
                        progressType.e());
                extra_key = 25600;
                break;
        }

        // The callback is called only when it is set and both the category and the key are
        // nonzero; otherwise the event is dropped without notice.
        if (callback != null && extra_category != 0 && extra_key != 0) {
            callback.onEvent(extra_category, extra_key, extra_object);
        }
    }

    /**
     * The anonymous listener forwards to this.onEvent, so a ReceiveClient or SendClient applies
     * its own filter before this one.
     */
    public void start() {
        client.a(19, TAG);
        client.a(new c_2.e_2() {
            @Override
            public void a(int category, int key, Object msg) {
                BaseSdkClient.this.onEvent(category, key, msg);
            }
        });
        client.h();
    }
}
