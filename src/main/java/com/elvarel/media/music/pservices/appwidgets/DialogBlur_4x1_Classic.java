package com.elvarel.media.music.pservices.appwidgets;

/**
 * Appearance setup of the 4x1 classic widget, opened by the launcher when the widget is placed.
 */
public class DialogBlur_4x1_Classic extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return AppWidget_4x1_Classic.getInstance().getLayoutId(this);
    }

    @Override
    protected int[] getSizes() {
        return AppWidget_4x1_Classic.getInstance().getSizes();
    }
}
