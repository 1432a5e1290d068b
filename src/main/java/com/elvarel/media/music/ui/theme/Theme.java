/*
 * A named theme with left and right color resource IDs, serialized as JSON for storage; two themes
 * are equal when their names match.
 */
package com.elvarel.media.music.ui.theme;

import java.io.Serializable;

public class Theme implements Serializable {
    public String name;
    /**
     * Hold R.color IDs from ThemeManager, or -1 for the random entry.
     */
    public int colorLeft, colorRight;

    public Theme(String name, int colorLeft, int colorRight, int colorTextPrimary) {
        this.name = name;
        this.colorLeft = colorLeft;
        this.colorRight = colorRight;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Theme) {
            return name.equals(((Theme)obj).name);
        }
        return false;
    }
}
