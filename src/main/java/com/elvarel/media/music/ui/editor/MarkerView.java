/*
 * Makes a focusable image act as a movable marker, forwarding its drawing, focus, key and touch
 * input to one MarkerListener. Draws, focus gains and key presses notify only when a listener is
 * set. Held left or right keys send a step that grows with the number of key-down events since the
 * last key-up. Center sends a center event, and any key-up resets the count and reports a release.
 * Touches report raw screen x on down and move, and on up report the release.
 */
package com.elvarel.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {

    /**
     * Key-down events since the last key-up, including repeats from a held key.
     */
    private int repeatCount;
    /**
     * Null until setListener is called.
     */
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        repeatCount = 0;
        listener = null;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onMarkerDraw();
        }
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if ((gainFocus) && (listener != null)) {
            listener.onMarkerFocused(this);
        }
        // The listener hears of focus before the superclass handles the change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Step size grows while the key is held down
        repeatCount = (1 + repeatCount);
        // Integer division keeps the step small: counts 1 to 5 give step 1, count 6 gives sqrt(4)
        // = 2, and count 16 gives sqrt(9) = 3.
        int step = (int) Math.sqrt(1 + repeatCount / 2);
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.moveLeft(this, step);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.moveRight(this, step);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onMarkerCenter(this);
                return true;
            }
        }
        // Other keys, or any key with no listener, go to ImageView; the count has still been
        // raised.
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up resets the count, so the next press starts again at step 1.
        repeatCount = 0;
        if (listener != null) {
            listener.onMarkerReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // Taking focus first makes onFocusChanged report the marker before the touch-down
                // callback.
                requestFocus();
                listener.onMarkerTouchDown(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerTouchUp(this);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerMoved(this, event.getRawX());
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /**
     * In moveLeft and moveRight, velocity is the step computed in onKeyDown.
     */
    public interface MarkerListener {
        void onMarkerDraw();

        void onMarkerReleased();

        void onMarkerFocused(MarkerView marker);

        void onMarkerMoved(MarkerView marker, float x);

        void moveLeft(MarkerView marker, int velocity);

        void onMarkerTouchUp(MarkerView marker);

        void onMarkerTouchDown(MarkerView marker, float x);

        void moveRight(MarkerView marker, int velocity);

        void onMarkerCenter(MarkerView marker);
    }
}
