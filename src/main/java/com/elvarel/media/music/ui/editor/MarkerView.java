package com.elvarel.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Focusable image marker that forwards draw, focus, key and touch events to one MarkerListener.
 */
public class MarkerView extends ImageView {

    private int repeatCount;
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It must be focusable to receive D-pad key events.
        setFocusable(true);
        repeatCount = 0;
        listener = null;
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        if (listener != null) {
            listener.onMarkerDraw();
        }
    }

    protected void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect) {
        // Only gaining focus is reported to the listener.
        if ((paramBoolean) && (listener != null)) {
            listener.onMarkerFocused(this);
        }
        super.onFocusChanged(paramBoolean, paramInt, paramRect);
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Step size grows while the key is held down
        repeatCount = (1 + repeatCount);
        // Integer division keeps growth slow. Counts 1–3 give step 1, 6 gives sqrt(4)=2, and 16
        // gives sqrt(9)=3.
        int i = (int) Math.sqrt(1 + repeatCount / 2);
        // Without a listener, all keys fall through to the default handling.
        if (listener != null) {
            if (paramInt == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.moveLeft(this, i);
                return true;
            }
            if (paramInt == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.moveRight(this, i);
                return true;
            }
            if (paramInt == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onMarkerCenter(this);
                return true;
            }
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    public boolean onKeyUp(int pressCount, KeyEvent paramKeyEvent) {
        // Reset so the next press starts again at step 1.
        repeatCount = 0;
        if (listener != null) {
            listener.onMarkerReleased();
        }
        return super.onKeyUp(pressCount, paramKeyEvent);
    }

    /**
     * A listener must be set before touches arrive, since it is called without a null check.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int i = event.getAction();
        switch (i) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // Taking focus triggers onFocusChanged, which reports this marker as focused.
                requestFocus();
                // Raw X is the screen coordinate, not relative to this view.
                listener.onMarkerTouchDown(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerTouchUp(this);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerMoved(this, event.getRawX());
                break;
        }
        // Every touch action is consumed, including ones not handled above.
        return true;
    }

    public void setListener(MarkerListener paramMarkerListener) {
        listener = paramMarkerListener;
    }

    public interface MarkerListener {
        void onMarkerDraw();

        void onMarkerReleased();

        void onMarkerFocused(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView);

        void onMarkerMoved(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView, float paramFloat);

        void moveLeft(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView, int paramInt);

        void onMarkerTouchUp(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView);

        void onMarkerTouchDown(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView, float paramFloat);

        void moveRight(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView, int paramInt);

        void onMarkerCenter(com.elvarel.media.music.ui.editor.MarkerView paramMarkerView);
    }
}
