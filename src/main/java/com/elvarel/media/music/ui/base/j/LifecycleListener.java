package com.elvarel.media.music.ui.base.j;

import com.elvarel.media.music.ui.base.BaseView;

/**
 * Setup callback for layout classes, run when they are created
 */

public interface LifecycleListener extends BaseView {
    /**
     * This is called from the LifecycleLayout constructor and again on each dispatched ON_CREATE.
     */
    void onCreate();
}
