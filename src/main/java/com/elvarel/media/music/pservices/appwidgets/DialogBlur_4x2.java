package com.elvarel.media.music.pservices.appwidgets;

/**
 * Appearance setup of the 4x2 widget, opened by the launcher when the widget is placed.
 */
public class DialogBlur_4x2 extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return AppWidget_4x2.getInstance().getLayoutId(this);
    }

    @Override
    protected int[] getSizes() {
        return AppWidget_4x2.getInstance().getSizes();
    }
}
