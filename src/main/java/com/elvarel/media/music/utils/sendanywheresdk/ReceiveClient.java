/*
 * Receiving side of the transfer wrapper: it builds its client from a context and a key, and
 * widens the event filter. Category 2 keys 532 to 535 go straight to the callback with the raw
 * message. Every other event, and every event when no callback is set, falls through to
 * BaseSdkClient.onEvent.
 */
package com.elvarel.media.music.utils.sendanywheresdk;

import android.content.Context;

import c.d.a.a.i;

public class ReceiveClient extends BaseSdkClient {

    public ReceiveClient(Context context, String key) {
        super(context);
        client = new i(context, key);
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

                    case 533:
                        extra_key = 533;
                        break;

                    case 534:
                        extra_key = 534;
                        break;

                    case 535:
                        extra_key = 535;
                        break;
                }
                break;
        }
        // With no callback, the fallback also drops the event, because the base method checks the
        // callback again.
        if (callback != null && extra_category != 0 && extra_key != 0) {
            callback.onEvent(extra_category, extra_key, msg);
        } else {
            super.onEvent(category, key, msg);
        }
    }
}
