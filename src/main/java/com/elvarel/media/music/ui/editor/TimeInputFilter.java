package com.elvarel.media.music.ui.editor;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a time field hold only a number of seconds within min..max. max is given in milliseconds,
 * as the player reports a duration.
 */
public class TimeInputFilter implements InputFilter {
    private final double min;
    private final double max;

    public TimeInputFilter(double min, double maxMillis) {
        this.min = min;
        this.max = maxMillis / 1000d;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // An empty or half-typed field ("", ".") is let through; the editor resets it later.
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return "";
    }
}
