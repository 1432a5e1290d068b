/*
 * Static accessors over one private preferences file, looked up from the context on each call;
 * writes use apply, which updates memory at once and stores to disk later.
 */
package com.elvarel.media.music.ui.editor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor guide's stored state: the "don't show again" checkbox and how often the guide has
 * been shown on start.
 */
public class GuidePrefs {
    private static final String PREFS = "editor_guide";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_SHOW_COUNT = "show_count";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isChecked(Context context) {
        return prefs(context).getBoolean(KEY_DONT_SHOW_AGAIN, false);
    }

    public static void setChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean(KEY_DONT_SHOW_AGAIN, checked).apply();
    }

    public static int getShowCount(Context context) {
        return prefs(context).getInt(KEY_SHOW_COUNT, 0);
    }

    /**
     * Reads the count (0 if never stored) and writes one more, so 2 becomes 3 and an immediate
     * getShowCount already returns 3.
     */
    public static void increaseShowCount(Context context) {
        prefs(context).edit().putInt(KEY_SHOW_COUNT, getShowCount(context) + 1).apply();
    }
}
