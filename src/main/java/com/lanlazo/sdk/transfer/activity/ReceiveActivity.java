/*
 * Screen where the user enters a transfer key to download files. A key typed in the field, or
 * passed as the "key" intent extra, goes to the manager's receive call with transferCallback, and
 * the busy flag blocks a second request until the task fails. When the task starts, finishCallback
 * is attached to it; a successful finish or completion opens ActivityActivity and closes this
 * screen, while a failure shows an error message in place of the help text.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import lib.transfer.sdk.base.AttrResources;
import lib.transfer.sdk.base.IdResources;
import lib.transfer.sdk.base.LayoutResources;
import lib.transfer.sdk.base.StringResources;
import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TransferTask;

import com.lanlazo.sdk.transfer.manager.SdkTransferHolder;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;

public class ReceiveActivity extends MenuActivity {
    private EditText keyEdit;
    private View downloadButton;
    private View errorLayout;
    private TextView errorText;
    private TextView helpText;

    /**
     * Task reported by transferCallback.onStarted; null before a task starts and after it
     * finishes, completes or is cancelled.
     */
    private TaskEvent transferTask;
    /**
     * True from showProgress until hideProgress; download and startTransfer return early while it
     * is set, so only one receive is requested at a time.
     */
    private boolean busy = false;

    /**
     * Attached to the task in transferCallback.onStarted; it detaches both listeners before
     * leaving so neither fires again for this activity.
     */
    private TransferTask.TransferTaskListener finishCallback = new TransferTask.TransferTaskListener() {
        @Override
        public void onCompleted(TransferTask task) {
            task.removeListener(this);
            task.removeListener(transferCallback);
            Intent activityIntent = new Intent(ReceiveActivity.this.getApplicationContext(), ActivityActivity.class);
            transferTask = null;
            startActivity(activityIntent);
            finish();
        }
    };

    private TaskEvent.TaskEventListener transferCallback = new TaskEvent.TaskEventListener() {
        @Override
        public void onStarted(TaskEvent task) {
            super.onStarted(task);

            // The cast requires the started task to be a TransferTask, otherwise a
            // ClassCastException is thrown here.
            transferTask = task;
            ((TransferTask) transferTask).addListener(finishCallback);
        }

        @Override
        public void onFinished(TaskEvent task) {
            super.onFinished(task);

            // Cleared first, so the cancelTransfer call inside hideProgress finds no task and
            // leaves the finished one alone.
            transferTask = null;
            if (task.hasError()) {
                hideProgress();

                String message;
                // The four listed codes map to specific messages; any other code is formatted into
                // the generic message, e.g. code 600 gives that message with 600 filled in.
                switch (task.getErrorCode()) {
                    case 532:
                        message = getString(StringResources.sdk_message_invalid_key);
                        break;
                    case 533:
                        message = getString(StringResources.sdk_invalid_download_path);
                        break;
                    case 534:
                        message = getString(StringResources.sdk_storage_full);
                        break;
                    case 524:
                        message = getString(StringResources.sdk_transfer_error_bypeer);
                        break;
                    default:
                        message = String.format(getString(StringResources.sdk_transfer_error_with_code), task.getErrorCode());
                        break;
                }
                errorText.setText(message);
                errorLayout.setVisibility(View.VISIBLE);
                // Error and help text take turns; afterTextChanged swaps them back as soon as the
                // key is edited.
                helpText.setVisibility(View.GONE);
            } else {
                Intent activityIntent = new Intent(ReceiveActivity.this.getApplicationContext(), ActivityActivity.class);
                startActivity(activityIntent);
                finish();
            }
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keyEdit.getWindowToken(), 0);
    }

    /**
     * Only a running task is cancelled and released; a task that has already stopped is just
     * dropped.
     */
    private void cancelTransfer() {
        if (transferTask != null) {
            if (transferTask.isRunning()) {
                transferTask.cancel();
                transferTask.release();
            }
            transferTask = null;
        }
    }

    private void download() {
        if (busy) {
            return;
        }
        // Surrounding spaces are trimmed, and a blank key does nothing, so the keyboard stays
        // open.
        String key = keyEdit.getText().toString().trim();
        if (!key.isEmpty()) {
            startTransfer(key);
            hideKeyboard();
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(false);
        busy = true;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        cancelTransfer();
        // Re-enabled only when the field holds a non-blank key, the same rule as in
        // afterTextChanged.
        downloadButton.setEnabled(!keyEdit.getText().toString().trim().isEmpty());
        busy = false;
    }

    private void startTransfer(String key) {
        // Checked here too because handleIntent calls this directly, bypassing download().
        if (busy) {
            return;
        }
        // showProgress runs after receive is issued; the outcome arrives later through
        // transferCallback.
        SdkTransferHolder.getInstance().getTransferManager().receive(key, transferCallback, SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
        showProgress();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Runs from the base onCreate before setContentView, so the layout is inflated with the
        // SDK's chosen theme.
        this.setTheme(SdkTransferHolder.getInstance().getThemeResId());
    }

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ts_activity_receive);

        Toolbar toolbar = findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(resolveThemeResourceId(AttrResources.sdkImageButtonBack));

        progressBar = findViewById(IdResources.waitProgress);

        keyEdit = findViewById(IdResources.editKey);
        keyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release triggers the download, so one Enter press gives one click;
                // downloadButton is read when the key fires, after it is assigned below.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    downloadButton.performClick();
                    return true;
                }

                return false;
            }
        });
        keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                downloadButton.setEnabled(!keyEdit.getText().toString().trim().isEmpty());
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    helpText.setVisibility(View.VISIBLE);
                }
            }
        });
        downloadButton = findViewById(IdResources.buttonDownload);
        // Starts disabled because the field is empty; afterTextChanged enables it once non-blank
        // text is entered.
        downloadButton.setEnabled(false);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });

        errorLayout = findViewById(IdResources.layoutError);
        helpText = findViewById(IdResources.textHelp);
        errorText = findViewById(IdResources.textError);

        Intent intent = getIntent();
        // An intent with the SDK's start-activity action closes this screen at once; any other
        // intent is checked for a key.
        if (intent != null && SdkTransferManager.ACTION_START_ACTIVITY.equals(intent.getAction())) {
            finish();
        } else {
            handleIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a receive still running so it does not outlive the screen; the base class has
        // already dismissed its open alerts.
        cancelTransfer();
    }

    protected void handleIntent(Intent intent) {
        if (intent != null) {
            // The extra value goes to startTransfer as given, without the trimming and blank check
            // of download().
            if (intent.hasExtra("key")) {
                startTransfer(intent.getStringExtra("key"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
