/*
 * Starts the lock screen service on screen-on and user-present broadcasts. It stops the service
 * instead when the lock screen preference is off or the phone is ringing or in a call. Call state
 * is read only when phone-state permission is granted; without it, the two flags keep whatever
 * values they already hold.
 */
package com.elvarel.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenReceiver extends BroadcastReceiver {

    public volatile boolean isRinging = false;
    public volatile boolean isInCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first, so turning the preference off also tears down a running lock screen on
        // the next broadcast.
        if (!AppPreferences.isPlayLockscreenEnabled(context)) {
            LockScreenManager.stopLockScreenService(context);
            return;
        }
        if(RuntimePermissions.checkAccessPhoneStatePermission(context)){
            //If any call exists, then minimize lockscreen
            switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    isInCall = true;
                    isRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    // RINGING sets only isRinging, so a call already marked off-hook stays marked
                    // while another call rings.
                    isRinging = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    isRinging = false;
                    isInCall = false;
            }
        }

        // An active or ringing call must not be covered by the lock screen, so the service is
        // stopped rather than started.
        if (isInCall || isRinging) {
            LockScreenManager.stopLockScreenService(context);
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // The running check keeps a repeated broadcast from starting the service a second
            // time.
            if (AppPreferences.isPlayLockscreenEnabled(context) && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                LockScreenManager.startLockScreenService(context);
            }
        }else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (AppPreferences.isPlayLockscreenEnabled(context) && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                LockScreenManager.startLockScreenService(context);
            }
        }
    }
}
