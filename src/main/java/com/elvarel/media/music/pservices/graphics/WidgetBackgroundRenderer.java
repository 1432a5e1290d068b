package com.elvarel.media.music.pservices.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import com.utility.UtilsLib;

/**
 * Draws a widget's background gradient, already given its alpha and corners, into a bitmap of the
 * widget's size. The size is in dp, like the corner radius the callers convert.
 */
public class WidgetBackgroundRenderer {

    public static Bitmap renderBitmap(Context context, int width, int height, GradientDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(UtilsLib.convertDPtoPixel(context, width), UtilsLib.convertDPtoPixel(context, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The widget setup screen's name for renderBitmap. */
    public static Bitmap renderBackground(Context context, int width, int height, GradientDrawable drawable) {
        return renderBitmap(context, width, height, drawable);
    }
}
