/*
 * Background job that reads a code from the intent's "key_extra" extra and hands it to
 * SendAnywhereNotifier.receiveFile. Work is queued through enqueueWork under job id 1000, and an
 * intent with a missing or empty code does nothing beyond creating the notifier.
 */
package com.elvarel.media.music.utils.sendanywheresdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.elvarel.media.music.actions.SendAnywhereNotifier;

public class ReceiverService extends JobIntentService {

    private Context context;

    private SendAnywhereNotifier notifier;

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, ReceiverService.class, 1000, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String pinCode = intent.getStringExtra("key_extra");
        context = getApplicationContext();
        notifier = new SendAnywhereNotifier(context);
        if (!TextUtils.isEmpty(pinCode)) {
            notifier.receiveFile(pinCode);
        }
    }
}
