package com.elvarel.media.music.ui.custom;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once when the list scrolls down (content moves up) and onShow once when it scrolls
 * back up, so a bar or button can slide away while reading.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private boolean shown = true;

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && shown) {
            shown = false;
            onHide();
        } else if (dy < 0 && !shown) {
            shown = true;
            onShow();
        }
    }
}
