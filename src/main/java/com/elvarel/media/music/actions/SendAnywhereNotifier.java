/*
 * Runs file transfers through the SDK's SendClient and ReceiveClient and turns their numeric
 * callback codes into dialogs, toasts and status-bar notifications. sendFile shows a wait dialog
 * and, when the client delivers a transfer key, a dialog to copy or share it. receiveFile
 * downloads by key, shows progress in a notification, and on success hands the received file's
 * path to MediaStoreUtils. Every notification uses id 10 on the "send_anywhere" channel, so each
 * one replaces the previous one. sendFile casts the context to BaseActivity, so it needs one.
 */
package com.elvarel.media.music.actions;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;
import com.elvarel.media.music.utils.sendanywheresdk.BaseSdkClient;
import com.elvarel.media.music.utils.sendanywheresdk.ReceiveClient;
import com.elvarel.media.music.utils.sendanywheresdk.SendClient;
import com.elvarel.media.music.utils.sendanywheresdk.SendFile;
import com.utility.UtilsLib;

import java.io.File;
import java.util.Arrays;

public class SendAnywhereNotifier {
    /**
     * Taken once from the constructor's context and used for channel creation and for every notify
     * call.
     */
    private NotificationManager notificationManager;
    /**
     * Progress object from the most recent progress event of the current receive; overwritten on
     * each one.
     */
    private BaseSdkClient.FileProgress transferInfo = null;
    private Uri fileUri = null;
    /**
     * Supplies resources, dialogs and toasts; both callbacks run their UI work through it.
     */
    private Context context;

    public SendAnywhereNotifier(Context context) {
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

    /**
     * Only the listed type and arg codes act: the key branch opens the key dialog, type 1 or 2
     * dismiss the wait dialog and toast for the listed args, and other codes do nothing.
     */
    public void sendFile(final File file) {
        ((BaseActivity) context).showWaitDialog();

        BaseSdkClient baseSdkClient = new SendClient(context, Arrays.asList(new SendFile(file)), true);

        baseSdkClient.setCallback((type, arg, data) -> {
            if (type == 10) {
                // the transfer key is ready
                if (arg == 2571) {
                    String key = (String) data;

                    if (key != null) {
                        ((BaseActivity) context).dismissMessageDialog();
                        //show dialog
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
                        // The key is appended to the title, so it can be read off the dialog
                        // without copying it.
                        dialogBuilder.title(context.getResources().getString(R.string.message_sendanywhere_key) + " " + key);
                        dialogBuilder.positiveText(R.string.button_copy_key);
                        dialogBuilder.negativeText(R.string.button_share_key);
                        dialogBuilder.neutralText(R.string.cancel);

                        // Positive copies the key to the clipboard, negative shares it as text,
                        // and neutral just closes the dialog.
                        dialogBuilder.onPositive((dialog, which) -> {
                            UtilsLib.copyTextToCLipBoard(context, key);
                        });
                        dialogBuilder.onNeutral((dialog, which) -> dialog.dismiss());
                        dialogBuilder.onNegative((dialog, which) -> ToastUtils.shareText(context, key));

                        dialogBuilder.show();
                    }
                }
            } else if (type == 100) {
                BaseSdkClient.FileProgress fileInfo = (BaseSdkClient.FileProgress) data;
            } else if (type == 1) {
                ((BaseActivity) context).dismissMessageDialog();
                switch (arg) {
                    case 258:
                        ToastUtils.showToast(context, R.string.smartshare_cancel);
                        break;
                    case 259:
                        ToastUtils.showToast(context, R.string.smartshare_invalid_download_path);
                        break;
                    default:
                        break;
                }
            } else if (type == 2) {
                ((BaseActivity) context).dismissMessageDialog();
                switch (arg) {
                    case 532:
                        ToastUtils.showToast(context, R.string.smartshare_no_request);
                        break;
                    case 553:
                        ToastUtils.showToast(context, R.string.smartshare_error_network);
                        break;
                    default:
                        break;
                }
            }
        });

        baseSdkClient.start();
    }

    /**
     * A processing notification goes up first, progress events replace it with a bar, and result
     * codes replace that with a message, all under id 10. Every listed result arg also toasts
     * except 259, which only notifies.
     */
    public void receiveFile(String key) {
        BaseSdkClient baseSdkClient = new ReceiveClient(context, key);
        // Cleared on each call, so a URI from an earlier receive on this object is not reused.
        fileUri = null;

        baseSdkClient.setCallback((type, arg, data) -> {
            if (type == 100) {
                // transfer progress
                transferInfo = (BaseSdkClient.FileProgress) data;
                BaseSdkClient.FileProgress info = transferInfo;
                if (info != null) {
                    // Only the first progress event of this receive sets fileUri. Later events keep
                    // it, and the completion branch reads it.
                    if (fileUri == null) {
                        fileUri = info.getUri();
                    }

                    // Each progress event rebuilds the whole notification; the fixed id makes it
                    // update in place.
                    showProgressNotification(transferInfo, 10);
                }
            } else if (type == 1) {

                switch (arg) {
                    case 257: {
                        //create done message
                        MediaStoreUtils.insertMediaRecord(context, fileUri.getPath());
                        MediaStoreUtils.loadSong(context, fileUri.getPath());

                        // Success text followed by the storage root plus "/SendAnywhere", e.g.
                        // "/storage/emulated/0/SendAnywhere"; showCompletedNotification builds the
                        // same text.
                        String path = AppSettings.wrapContext(context).getString(R.string.smartshare_success) +
                                Environment.getExternalStorageDirectory().toString() + "/SendAnywhere";

                        ToastUtils.showToast(context, path);
                        showCompletedNotification(10);

                        break;
                    }
                    case 258:
                        ToastUtils.showToast(context, R.string.smartshare_cancel);
                        showMessageNotification(10, context.getResources().getString(R.string.smartshare_cancel));

                        break;
                    case 259:
                        showMessageNotification(10, context.getResources().getString(R.string.smartshare_error));

                        break;
                    default:
                        break;
                }
            } else if (type == 2) {

                switch (arg) {
                    case 532:
                        ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_invalid_key));
                        showMessageNotification(10, context.getResources().getString(R.string.smartshare_invalid_key));

                        break;
                    case 533:
                        ToastUtils.showToast(context, R.string.smartshare_invalid_download_path);
                        showMessageNotification(10, context.getResources().getString(R.string.smartshare_invalid_download_path));

                        break;
                    case 553:
                        ToastUtils.showToast(context, R.string.smartshare_error_network);
                        showMessageNotification(10, context.getResources().getString(R.string.smartshare_error_network));

                        break;
                    default:
                        break;
                }
            }
        });


        // Posted before start, so the id 10 notification exists before any callback that start
        // triggers; it is not auto-cancelled, so it stays until a later notification replaces it.
        showProcessingNotification(10);

        baseSdkClient.start();
    }

    /**
     * Final success notice: it auto-cancels on tap and shows the same storage-path text as the
     * toast.
     */
    private void showCompletedNotification(int notificationId) {
        Log.d("CheckShowNotiff", 7 + "");
        // The channel id here must equal the one created below; on Android O and later a
        // notification on a channel that does not exist is not shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "send_anywhere");
        mBuilder.setSmallIcon(R.mipmap.app_icon);
        mBuilder.setContentTitle("SendAnyWhere");
        mBuilder.setContentText(context.getResources().getString(R.string.smartshare_success) +
                Environment.getExternalStorageDirectory().toString() + "/SendAnywhere");
        mBuilder.setAutoCancel(true);

        // Channels exist from API 26; creating one whose id already exists adds no second channel,
        // so repeating this for every notification still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "send_anywhere";
            String channelName = "SendAnyWhere";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(
                notificationId,
                mBuilder.build());

    }

    /**
     * Placeholder shown while a receive waits for its first event; auto-cancel is off, so a tap
     * does not remove it.
     */
    private void showProcessingNotification(int notificationId) {
        Log.d("CheckShowNotiff", 6 + "");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "send_anywhere");
        mBuilder.setSmallIcon(R.mipmap.app_icon);
        mBuilder.setContentTitle("SendAnyWhere");
        mBuilder.setContentText(context.getResources().getString(R.string.message_processing));
        mBuilder.setAutoCancel(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "send_anywhere";
            String channelName = "SendAnyWhere";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(
                notificationId,
                mBuilder.build());

    }

    /**
     * Cancel or error outcome with caller-supplied text; it auto-cancels on tap like the completed
     * notice.
     */
    private void showMessageNotification(int notificationId, String message) {
        Log.d("CheckShowNotiff", 8 + "");
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "send_anywhere");
        mBuilder.setSmallIcon(R.mipmap.app_icon);
        mBuilder.setContentTitle("SendAnyWhere");
        mBuilder.setContentText(message);
        mBuilder.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "send_anywhere";
            String channelName = "SendAnyWhere";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(
                notificationId,
                mBuilder.build());

    }

    /**
     * info must be non-null; the receive callback checks this before calling.
     */
    private void showProgressNotification(BaseSdkClient.FileProgress info, int notificationId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "send_anywhere");
        mBuilder.setSmallIcon(R.mipmap.app_icon);
        mBuilder.setContentTitle("SendAnyWhere");
        mBuilder.setContentText("File : " + info.getName());

        // Progress is transferred * 100 / size, computed in long before the cast so large byte
        // counts don't overflow int; e.g. 512 and 2048 give 25. A zero size shows 0 to avoid
        // dividing by zero.
        if (info.getSize() == 0L) {
            mBuilder.setProgress(100, 0, false);
        } else {
            mBuilder.setProgress(100, (int) (info.getTransferred() * 100L / info.getSize()), false);
        }
        // Off, so tapping does not clear the notice while the transfer runs.
        mBuilder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = "send_anywhere";
            String channelName = "SendAnyWhere";
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        notificationManager.notify(
                notificationId,
                mBuilder.build());

    }
}
