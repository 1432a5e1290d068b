// Stand-in for HTextView's RainbowTextView (com.hanks:htextview-rainbow, not served by Maven
// Central): a TextView whose text is painted with a left-to-right gradient of the given colours.
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class RainbowTextView extends TextView {
    private int[] colors;

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        applyGradient(getWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        applyGradient(width);
    }

    private void applyGradient(int width) {
        if (colors == null || colors.length < 2 || width == 0) {
            getPaint().setShader(null);
        } else {
            getPaint().setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
        }
        invalidate();
    }
}
