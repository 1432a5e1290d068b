/*
 * Drops clicks that come within one second of the previous click, passing only spaced-out clicks
 * on to the subclass's onSafeClick.
 */
package com.elvarel.media.music.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        long elapsedTime = now - lastClickTime;
        // The time is stored even for ignored clicks, so steady tapping keeps being suppressed:
        // clicks at 5000, 5600 and 6400 ms deliver only the first, since each gap is under 1000.
        lastClickTime = now;
        if (elapsedTime <= 1000) {
            return;
        }
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
