/*
 * Shows how much longer a key stays valid, as a highlighted mm:ss countdown measured against
 * startTime. countdownTask posts itself again on the main-thread handler until the remaining time
 * reaches zero. expiryTask swaps in the expired message and stops both tasks. Detaching the view
 * cancels any posted task so none runs afterwards.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.transfer.sdk.base.StringResources;

public class TransferKeyView extends LinearLayout {

    private TextView messageView;

    private String key;
    private long startTime;

    /**
     * Bound to the main looper so both tasks run on the UI thread, where messageView may be
     * changed.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public TransferKeyView(Context context) {
        super(context);
    }

    public TransferKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            // Remaining seconds of a 600 second validity counted from startTime
            long sec = 600 - (System.currentTimeMillis() - startTime) / 1000;

            showRemaining(sec);

            if (sec > 0) {
                // Polling every half second keeps the shown second close to real time; no repost
                // happens once sec is zero or below, which ends the countdown.
                handler.postDelayed(this, 500);
            }
        }
    };

    protected Runnable expiryTask = new Runnable() {
        @Override
        public void run() {

            showExpired();
        }
    };

    private void showExpired() {
        this.messageView.setText(String.format(getResources().getString(StringResources.message_key_expired), key));
        this.cancelCallbacks();
    }

    private void showRemaining(long sec) {

        // Clamped so a late tick shows 00:00, not a negative time; for example sec 125 gives
        // 125/60 = 2 and 125%60 = 5, shown as 02:05.
        sec = Math.max(sec, 0);

        this.messageView.setText(Html.fromHtml(String.format(this.getContext().getString(StringResources.message_key_time), String.format("<font color=#FF2D55>%02d:%02d</font>", sec / 60, sec % 60))));
    }

    private void cancelCallbacks() {

        this.handler.removeCallbacks(this.expiryTask);
        this.handler.removeCallbacks(this.countdownTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.cancelCallbacks();
    }

}
