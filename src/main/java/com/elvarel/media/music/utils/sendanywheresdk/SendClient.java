/*
 * Sending side of the transfer wrapper: its client takes the list of files to send and a mode set
 * by cloudUpload, UPLOAD when true and DIRECT otherwise. Category 2 key 532 goes straight to the
 * callback. Everything else goes to BaseSdkClient.onEvent, where any exception, such as a failed
 * cast of a progress payload, is printed and swallowed instead of reaching the caller of onEvent.
 */
package com.elvarel.media.music.utils.sendanywheresdk;

import android.content.Context;

import c.d.a.a.q;
import c.d.a.a.s;

import java.util.List;

public class SendClient extends BaseSdkClient {

    /**
     * Adds no members; SendFile implements it, and the constructor accepts lists of it.
     */
    public interface SendListener extends s.e_2 {
    }

    public SendClient(Context context, List<? extends SendListener> list, boolean cloudUpload) {
        super(context);
        client = new s(context, list, cloudUpload ? q.e_2.UPLOAD : q.e_2.DIRECT);
    }

    @Override
    protected void onEvent(int category, int key, Object msg) {
        int extra_category = 0;
        int extra_key = 0;

        switch (category) {
            case 2:
                extra_category = 2;
                switch (key) {
                    case 532:
                        extra_key = 532;
                        break;
                }
                break;
        }

        if (callback != null && extra_category != 0 && extra_key != 0) {
            callback.onEvent(extra_category, extra_key, msg);
        } else {
            try {
                super.onEvent(category, key, msg);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
