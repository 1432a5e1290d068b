/*
 * Screen that sends files chosen by the caller. onCreate reads File objects from the "file" extra
 * or content URIs from the "uri" extra and runs FileListLoader on a storage executor, which builds
 * file entries and then posts back to the main thread to check the result and total size before
 * sendDirect is called. Two tabs let the user upload the same files again for a key (resendFiles)
 * or send them to a device key (sendToKey); each first cancels the current task. A completed task
 * opens ActivityActivity and closes this screen, while failures are reported in a snackbar.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.transfer.core.base.Sending;
import lib.transfer.sdk.base.AttrResources;
import lib.transfer.sdk.base.IdResources;
import lib.transfer.sdk.base.LayoutResources;
import lib.transfer.sdk.base.StringResources;
import lib.transfer.sdk.base.TransferTaskFactory;
import lib.transfer.sdk.core.fragment.DeviceFragment;
import lib.transfer.sdk.core.fragment.KeyFragment;
import lib.transfer.sdk.base.Tasks.TaskEvent;
import lib.transfer.sdk.base.Tasks.TransferTask;

import com.lanlazo.sdk.transfer.manager.SdkTransferHolder;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendActivity extends MenuActivity {

    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Entries built by FileListLoader; set on the main thread before any send, and reused by
     * resend and send-to-key.
     */
    private List<Sending.FileEntry> files;

    /**
     * Shared with UriFileItem objects built on the loader thread; set to true by cancelTransfer,
     * including from onDestroy.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Task last reported by a callback's onStarted; cancelTransfer hands it to the manager and
     * clears it.
     */
    private TransferTask transferTask;

    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are created once per position and kept here, so getItem returns the same
         * instance each time; messageCallback relies on this to reach the key tab.
         */
        private Fragment[] fragments = new Fragment[2];

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(StringResources.title_transfer_key);
                case 1:
                    return getResources().getString(StringResources.title_send_to_device);
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        KeyFragment keyFragment = new KeyFragment();
                        keyFragment.setCallback(new KeyFragment.Callback() {
                            @Override
                            public void onResend() {
                                // The key tab's resend action cancels the current task and uploads
                                // the files again.
                                resendFiles();
                            }
                        });
                        fragments[position] = keyFragment;
                        break;
                    case 1:
                        DeviceFragment deviceFragment = new DeviceFragment();
                        deviceFragment.setCallback(new DeviceFragment.Callback() {
                            @Override
                            public void onSendToKey(String key) {
                                sendToKey(key);
                            }
                        });
                        fragments[position] = deviceFragment;
                        break;
                }
            }
            return fragments[position];
        }
    }

    /**
     * Both back and the up button come here; only the positive button finishes, and onDestroy then
     * cancels the transfer.
     */
    private void confirmCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringResources.message_cancel_sending);
        builder.setPositiveButton(StringResources.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(StringResources.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves the screen without this confirmation.
        confirmCancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            confirmCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelTransfer() {
        // Set before the task check so the flag is raised even when no task has started yet.
        cancelled.set(true);
        if (transferTask != null) {
            SdkTransferHolder.getInstance().getTransferManager().cancelTransfer(transferTask);
            transferTask = null;
        }
    }

    private class FileListLoader implements Runnable {
        /**
         * Exactly one of files and uris is non-null, as each constructor sets one and nulls the
         * other.
         */
        final File[] files;
        final Parcelable[] uris;

        public FileListLoader(Parcelable[] uris) {
            files = null;
            this.uris = uris;
        }

        public FileListLoader(File[] files) {
            this.files = files;
            this.uris = null;
        }

        @Override
        public void run() {
            final List<Sending.FileEntry> result;
            if (files != null) {
                result = new ArrayList<Sending.FileEntry>(files.length);
                for (File file : files) {
                    SdkTransferManager.UriFileItem item = new SdkTransferManager.UriFileItem(file);
                    // Items that report themselves invalid are dropped, so the list may be shorter
                    // than the input or empty.
                    if (item.isValid()) {
                        result.add(item);
                    }
                }
            } else if (uris != null) {
                result = new ArrayList<Sending.FileEntry>(uris.length);
                for (Parcelable parcelable : uris) {
                    // The cast requires every element of the parcelable array to be a Uri.
                    Uri uri = (Uri) parcelable;
                    SdkTransferManager.UriFileItem item = new SdkTransferManager.UriFileItem(SendActivity.this, uri, cancelled);
                    if (item.isValid()) {
                        result.add(item);
                    }
                }
            } else {
                result = null;
            }

            // Posted to the main looper because showing alerts, storing files and starting the
            // send belong on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // No usable entries shows the failure alert, and dismissing it closes the
                    // screen.
                    if (result == null || result.isEmpty()) {
                        showAlert(StringResources.sdk_send_action_failed, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    } else {
                        SendActivity.this.files = result;
                        long totalLength = 0;
                        for (Sending.FileEntry entry : SendActivity.this.files) {
                            // The sum is kept in a long, so totals beyond the int range are
                            // counted correctly.
                            totalLength += entry.getLength();
                        }
                        // Strictly greater: a total equal to 21474836480 bytes still sends, one
                        // byte more shows the size alert and then finishes.
                        if (totalLength > 21474836480L) {
                            showAlert(StringResources.sdk_file_max, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        } else {
                            sendFiles();
                        }
                    }
                }
            });
        }
    }

    private void sendFiles() {
        // sendDirect uses SendContentCallback, which also attaches messageCallback so the key
        // message reaches the key tab.
        SdkTransferHolder.getInstance().getTransferManager().sendDirect(files,
                new SendContentCallback(),
                SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
    }

    private void resendFiles() {
        // The old task is cancelled before the new upload replaces it in transferTask.
        cancelTransfer();
        SdkTransferHolder.getInstance().getTransferManager().upload(files,
                new SendKeyCallback(),
                SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
    }

    /**
     * Each message from the direct-send task is shown as the key on the key tab; getItem(0)
     * creates that fragment if it has not been built yet.
     */
    private TransferTask.MessageListener messageCallback = new TransferTask.MessageListener() {
        @Override
        public void onMessage(TransferTask transferTask, String message) {
            ((KeyFragment) pagerAdapter.getItem(0)).setKey(message);
        }
    };

    /**
     * Shared by both callback classes; it removes itself and messageCallback from the task before
     * opening ActivityActivity.
     */
    private TransferTask.TransferTaskListener completionCallback = new TransferTask.TransferTaskListener() {
        @Override
        public void onCompleted(TransferTask task) {
            task.removeListener(messageCallback);
            task.removeListener(completionCallback);
            Intent activityIntent = new Intent(SendActivity.this.getApplicationContext(), ActivityActivity.class);
            transferTask = null;
            startActivity(activityIntent);
            finish();
        }
    };

    /**
     * Used for upload and uploadToDevice; unlike SendContentCallback it adds no message listener,
     * so these tasks' messages are not passed to the key tab.
     */
    private class SendKeyCallback extends TaskEvent.TaskEventListener {
        @Override
        public void onStarted(TaskEvent task) {
            super.onStarted(task);

            transferTask = (TransferTask) task;
            transferTask.addListener(completionCallback);
        }

        @Override
        public void onFinished(TaskEvent task) {
            super.onFinished(task);

            transferTask = null;
            // Only errors are reported here; a successful task moves on through
            // completionCallback.
            handleTaskFailure(task);
        }
    }

    private void handleTaskFailure(TaskEvent task) {
        if (task.hasError()) {
            // Code 524 gets the peer-error text; any other code fills the generic message, e.g.
            // code 600 shows that message with 600 in it.
            if (task.getErrorCode() == 524) {
                showSnackbar(StringResources.sdk_transfer_error_bypeer);
            } else {
                showSnackbar(String.format(SendActivity.this.getString(StringResources.sdk_transfer_error_with_code), task.getErrorCode()));
            }
        }
    }

    private void sendToKey(String key) {
        // Cancels the current task first, like resendFiles, then uploads the same entries to the
        // device with the given key.
        cancelTransfer();
        SdkTransferHolder.getInstance().getTransferManager().uploadToDevice(
                key,
                files,
                new SendKeyCallback(),
                SdkTransferManager.UiMode.UI_MODE_ACTIVITY);
    }

    private class SendContentCallback extends TaskEvent.TaskEventListener {
        @Override
        public void onStarted(TaskEvent task) {
            super.onStarted(task);

            // The message listener is added only for the direct send, so its key messages fill the
            // key tab.
            task.addMessageListener(messageCallback);
            transferTask = (TransferTask) task;
            transferTask.addListener(completionCallback);
        }

        @Override
        public void onFinished(TaskEvent task) {
            super.onFinished(task);

            transferTask = null;
            handleTaskFailure(task);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Applied from the base onCreate before setContentView, so the pager and tabs inflate with
        // the SDK theme.
        this.setTheme(SdkTransferHolder.getInstance().getThemeResId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ts_activity_send);

        Toolbar toolbar = findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(resolveThemeResourceId(AttrResources.sdkImageButtonBack));

        // The adapter builds the two tab fragments on demand; the TabLayout takes its titles from
        // getPageTitle.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager = findViewById(IdResources.container);
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(IdResources.tabs);
        tabLayout.setupWithViewPager(pager);

        Intent intent = getIntent();
        // No intent, or one with the start-activity action, closes the screen, as does one with no
        // usable file or URI array.
        if (intent != null && !SdkTransferManager.ACTION_START_ACTIVITY.equals(intent.getAction())) {
            FileListLoader loader = null;
            // The "file" extra is preferred; "uri" is only read when "file" is absent.
            if (intent.hasExtra("file")) {
                File[] files = (File[]) intent.getSerializableExtra("file");
                if (files != null && files.length > 0) {
                    loader = new FileListLoader(files);
                }
            } else if (intent.hasExtra("uri")) {
                Parcelable[] uris = intent.getParcelableArrayExtra("uri");
                if (uris != null && uris.length > 0) {
                    loader = new FileListLoader(uris);
                }
            }
            if (loader == null) {
                finish();
                return;
            }
            // Reset before loading so URI items start uncancelled; onDestroy raises it again if
            // the screen closes during loading.
            cancelled.set(false);
            // Loading runs off the main thread on the content-provider executor supplied by the
            // storage provider.
            TransferTaskFactory.getStorageProvider()
                    .getExecutor(TransferTaskFactory.TaskStorage.ContentProvider)
                    .execute(loader);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any task still tracked and raises the cancelled flag for a load still in
        // progress.
        cancelTransfer();
    }
}
