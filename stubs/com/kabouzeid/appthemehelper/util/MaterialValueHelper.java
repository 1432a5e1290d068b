// Stand-in for app-theme-helper's MaterialValueHelper (com.kabouzeid:app-theme-helper, not served
// by Maven Central): the material primary text colour for a dark or a light background.
package com.kabouzeid.appthemehelper.util;

import android.content.Context;
import android.graphics.Color;

public class MaterialValueHelper {

    /**
     * White on a dark background; black at 87 % opacity on a light one.
     */
    public static int getPrimaryTextColor(Context context, boolean dark) {
        return dark ? Color.WHITE : Color.argb(0xDE, 0, 0, 0);
    }
}
