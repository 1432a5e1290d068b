package com.elvarel.media.music.pservices.appwidgets;

/**
 * Appearance setup of the 5x2 widget, opened by the launcher when the widget is placed.
 */
public class DialogBlur_5x2 extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return AppWidget_5x2.getInstance().getLayoutId(this);
    }

    @Override
    protected int[] getSizes() {
        return AppWidget_5x2.getInstance().getSizes();
    }
}
