package com.elvarel.media.music.pservices.appwidgets;

/**
 * Appearance setup of the 5x5 widget, opened by the launcher when the widget is placed.
 */
public class DialogBlur_5x5 extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return AppWidget_5x5.getInstance().getLayoutId(this);
    }

    @Override
    protected int[] getSizes() {
        return AppWidget_5x5.getInstance().getSizes();
    }
}
