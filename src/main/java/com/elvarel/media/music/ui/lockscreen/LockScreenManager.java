/*
 * Static helpers that start and stop the lock-screen service and register a broadcast receiver for
 * screen-off, screen-on and user-present events. One static field holds the receiver this class
 * last registered, and each register call unregisters that one first.
 */
package com.elvarel.media.music.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.utility.DebugLog;
import com.utility.UtilsLib;

public class LockScreenManager {

    // The receiver instance registered last, so it can be unregistered again
    private static LockScreenReceiver receiver;

    /**
     * Clears the reference even when unregistering throws, for example because the receiver is not
     * registered with this context, so the next register call does not try to remove it again.
     */
    public static void unregisterLockScreenReceiver(Context context) {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    public static void registerLockScreenReceiver(Context context) {
        // Removing the previous receiver first means repeated calls replace it rather than adding
        // another.
        unregisterLockScreenReceiver(context);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // For ordered broadcasts, receivers with a higher priority are delivered to first.
            filter.setPriority(989);
            receiver = new LockScreenReceiver();
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startLockScreenService(Context context) {
        // Stopping first restarts the service if it was already running; if it was not running,
        // nothing is stopped.
        stopLockScreenService(context);
        // From Android O, a background start must use startForegroundService, and Android then
        // requires the service to call startForeground soon after. Only this branch adds the
        // "location" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(new Intent(context, LockScreenService.class).putExtra("location", 5));
        else
            context.startService(new Intent(context, LockScreenService.class));
    }

    public static void stopLockScreenService(Context context) {
        try {
            // The stop is skipped when the service is not running, and any exception is logged
            // rather than thrown.
            if (UtilsLib.isServiceRunning(context, LockScreenService.class))
                context.stopService(new Intent(context, LockScreenService.class));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
