/*
 * Logs a message for any broadcast received and starts nothing.
 */
package com.elvarel.media.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utility.DebugLog;

public class WakeupReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        DebugLog.loge("Wake up device");
    }
}
