package com.elvarel.media.music.data.models;

/**
 * Look of one home-screen widget. The field names are the keys of the JSON that WidgetBlurStore
 * keeps, so they must not change.
 */
public class WidgetBlur {
    public int id;
    public float opacity;
    public boolean isRound;

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
