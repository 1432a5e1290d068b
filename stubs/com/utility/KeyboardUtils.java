// Stand-in for the in-house utility library's com.utility.KeyboardUtils (not served by any
// registry): tells a listener when the soft keyboard opens or closes over an activity.
package com.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The keyboard counts as shown while the window's visible frame is more than 100 dp shorter
     * than the content root. The listener hears each change of that state.
     */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        View root = activity.findViewById(android.R.id.content);
        float threshold = 100 * activity.getResources().getDisplayMetrics().density;
        Boolean[] shown = {null};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            boolean isVisible = root.getRootView().getHeight() - visible.height() > threshold;
            if (shown[0] == null || shown[0] != isVisible) {
                shown[0] = isVisible;
                listener.onToggleSoftKeyboard(isVisible);
            }
        });
    }
}
