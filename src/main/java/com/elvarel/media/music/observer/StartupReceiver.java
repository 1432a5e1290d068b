/*
 * Opens BindServiceActivity in a new task for any broadcast received, and logs the exception
 * instead of crashing if the launch throws.
 */
package com.elvarel.media.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvarel.media.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class StartupReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {

        try {
            Intent newAct = new Intent(context, BindServiceActivity.class);
            // An activity started from a receiver's Context needs this flag.
            newAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newAct);
        }
        catch (Exception e){
            DebugLog.loge(e);
        }
    }
}
