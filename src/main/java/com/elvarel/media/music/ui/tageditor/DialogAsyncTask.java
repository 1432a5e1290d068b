/*
 * AsyncTask base that shows a subclass-built dialog while the task runs, optionally after a delay,
 * and dismisses it when the task finishes or is cancelled. Context and dialog are held through
 * weak references. The cancelled flag, set on dismissal, keeps a delayed dialog from appearing
 * once the task is already done.
 */
package com.elvarel.media.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class DialogAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Milliseconds to wait before showing the dialog; zero or less shows it at once.
     */
    private final int delayMillis;
    private WeakReference<Context> contextRef;
    private WeakReference<Dialog> dialogRef;
    /**
     * Set by dismissDialog and checked by showDialog: with a 500 ms delay and a task that ends
     * after 200 ms, the delayed show finds it set and no dialog appears.
     */
    private boolean cancelled;

    public DialogAsyncTask(Context context) {
        this(context, 0);
    }

    public DialogAsyncTask(Context context, int delayMillis) {
        this.delayMillis = delayMillis;
        this.contextRef = new WeakReference<>(context);
        this.dialogRef = new WeakReference<>(null);
    }

    private void showDialog() {
        final Context context = getContext();
        // Also skipped once the context has been collected.
        if (!cancelled && context != null) {
            final Dialog dialog = createDialog(context);
            dialogRef = new WeakReference<>(dialog);
            dialog.show();
        }
    }

    protected abstract Dialog createDialog(Context context);

    /**
     * No-op by default; subclasses override it to show progress on the dialog.
     */
    protected void updateProgress(Dialog dialog, Progress... progress) {
    }

    private void dismissDialog() {
        cancelled = true;
        // Dismissal errors are printed and swallowed, so finishing the task never throws here.
        try {
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected Dialog getDialog() {
        return dialogRef.get();
    }

    @Override
    protected void onCancelled(Result result) {
        super.onCancelled(result);
        dismissDialog();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (delayMillis > 0) {
            // Handler() binds to the calling thread's looper, which for onPreExecute is the main
            // thread.
            new Handler().postDelayed(this::showDialog, delayMillis);
        } else {
            showDialog();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        final Dialog dialog = getDialog();
        // Progress reported before the dialog is shown, or after it is collected, is dropped.
        if (dialog != null) {
            updateProgress(dialog, values);
        }
    }
}
