/*
 * A FrameLayout that joins its hosting BaseActivity's lifecycle when it is built. It then runs its
 * own setup hook. Its lifecycle methods do nothing by default, except that onDestroy closes the
 * activity's progress and message dialogs.
 */
package com.elvarel.media.music.ui.base.j;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvarel.media.music.ui.base.BaseActivity;

/**
 * Base FrameLayout that registers itself with its BaseActivity to receive lifecycle events
 */

public abstract  class LifecycleLayout extends FrameLayout implements LifecycleListener {
    private BaseActivity activity;

    public LifecycleLayout(Context context) {
        super(context);
        attachToActivity(context);
    }

    private void attachToActivity(Context context) {
        // If the context is not a BaseActivity, the layout gets no lifecycle events, and activity
        // stays null.
        if (context instanceof BaseActivity) {
            activity = ((BaseActivity) context);
            activity.addLifecycleListener(this);
        }
        // This runs inside the constructor whether or not the layout was registered. A subclass's
        // own field initializers have not run yet when its onCreate executes.
        onCreate();
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * Subclasses that override this should call super, or the dialogs will stay open.
     */
    public void onDestroy() {
        if (activity != null) {
            activity.dismissProgressDialog();
        }
        if (activity != null) {
            activity.dismissMessageDialog();
        }
    }
}
