/*
 * Shows an exit dialog at most maxShows times, with the count kept across launches in
 * SharedPreference. Any of the three buttons sets a static flag that the user chose to leave.
 */
package com.elvarel.media.lib;

import android.app.Activity;
import android.app.AlertDialog;

import com.elvarel.media.music.R;
import com.elvarel.media.music.utils.AppShareHelper;
import com.utility.SharedPreference;

/**
 * Rate-us prompt on leaving the app, shown on the first maxShows exits. Rating, feedback and exit
 * each request the finish that MainActivity polls for.
 */
public class ExitPromptHelper {
    private static final String SHOW_COUNT_KEY = "com.elvarel.media.libEXIT_PROMPT_COUNT";
    /**
     * This is static, so it lasts for the whole process until setFinishRequested(false) clears it.
     */
    private static boolean finishRequested;

    public static boolean isFinishRequested() {
        return finishRequested;
    }

    public static void setFinishRequested(boolean requested) {
        finishRequested = requested;
    }

    public static boolean showIfNeeded(Activity activity, int maxShows, String supportEmail, String appName) {
        int shown = SharedPreference.getInt(activity, SHOW_COUNT_KEY, 0);
        if (shown >= maxShows) {
            return false;
        }
        // The count rises before the dialog shows, so a dialog closed without a choice still uses
        // up one show. With maxShows 2, the third call returns false at once.
        SharedPreference.setInt(activity, SHOW_COUNT_KEY, shown + 1);
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(activity.getString(R.string.msg_exit_prompt, supportEmail))
                .setPositiveButton(R.string.lbl_rate_us, (dialog, which) -> {
                    AppShareHelper.openMarketPage(activity);
                    setFinishRequested(true);
                })
                .setNeutralButton(R.string.lbl_send_feedback, (dialog, which) -> {
                    AppShareHelper.sendFeedbackEmail(activity);
                    setFinishRequested(true);
                })
                .setNegativeButton(R.string.lbl_exit, (dialog, which) -> setFinishRequested(true))
                .show();
        // True means a dialog was shown. Cancelling it with back or an outside touch sets no flag.
        return true;
    }
}
