/*
 * Exercises the transfer screens by building each activity from an explicit intent and waiting for
 * what should appear: keys on the send screen, files in Downloads, history rows, alerts and
 * notifications. Before each test, the holder's static instance is reset and the transfer service
 * is registered. The files in Downloads are then deleted and a fresh song is written. waitFor is
 * the shared polling step: it calls a probe until the probe returns something other than null,
 * settling between tries, so every probe returns null to mean "not yet". The remaining helpers
 * walk the view tree depth-first to read text, find buttons and pick history rows.
 */
package com.lanlazo.sdk.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlazo.sdk.transfer.activity.ActivityActivity;
import com.lanlazo.sdk.transfer.activity.ReceiveActivity;
import com.lanlazo.sdk.transfer.activity.ScanQRCodeActivity;
import com.lanlazo.sdk.transfer.activity.SendActivity;
import com.lanlazo.sdk.transfer.manager.PushKeyQuerier;
import com.lanlazo.sdk.transfer.manager.ResultHandler;
import com.lanlazo.sdk.transfer.manager.SdkTransferHolder;
import com.lanlazo.sdk.transfer.service.TransferService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.Device;
import lib.transfer.core.base.Client.ClientSettings;
import lib.transfer.core.base.PushKeyData.PushKeyResult;
import lib.transfer.sdk.base.IdResources;
import lib.transfer.sdk.base.StringResources;
import lib.transfer.sdk.base.config.DefaultValues;
import lib.transfer.sdk.base.data.ReceivedKeyInfo;
import lib.transfer.sdk.base.util.SizeFormatter;

/** The transfer screens (K1-K8), opened by intent as another app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TransferScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private File song;

    @Before
    public void newProcess() throws Exception {
        // A test is a new process: the transfer part's single instance starts anew.
        Field instance = SdkTransferHolder.class.getDeclaredField("instance");
        // Writing null to the static field means the next use of the holder builds a new instance;
        // the first argument of set is ignored for static fields.
        instance.setAccessible(true);
        instance.set(null, null);
        Device.service(TransferService.class);
        // and the device's storage is that of a new device
        File[] received = downloads.listFiles();
        // listFiles returns null when Downloads does not exist. Only its direct entries are
        // deleted, and a folder that is not empty stays.
        for (int n = 0; received != null && n < received.length; n++) {
            received[n].delete();
        }
        // The same small song is sent in every test that sends.
        song = Device.writeSong(Device.musicFolder(), "song.wav", "Title", "Artist", "Album", 2);
    }

    @Test
    public void filesSentOnTheSendScreenArriveByTheirKeyOnTheReceiveScreen() throws Exception {
        // The send screen takes its files as a File[] extra named "file" and shows the key as
        // six-digit text.
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        String key = waitFor(() -> keyOn(send));

        // Given a "key" extra, the receive screen downloads at once and finishes when the download
        // is done.
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent().putExtra("key", key));
        waitFor(() -> receive.isFinishing() ? true : null);
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(downloads, "song.wav").toPath()));
        // Both the receive screen and the send screen open the history screen as they finish.
        assertEquals(ActivityActivity.class.getName(), shadowOf(receive).getNextStartedActivity().getComponent().getClassName());
        // the key was taken, so the sender's screen ends as well
        waitFor(() -> send.isFinishing() ? true : null);
        assertEquals(ActivityActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongKeyShowsTheInvalidKeyMessageAndABlankKeyNothing() throws Exception {
        // A key made only of spaces must leave the download button disabled.
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent());
        EditText keyEdit = receive.findViewById(IdResources.editKey);
        View download = receive.findViewById(IdResources.buttonDownload);
        keyEdit.setText("  ");
        assertFalse(download.isEnabled());

        // "000000" is a key no sender holds, so the error layout must appear with the invalid-key
        // message.
        keyEdit.setText("000000");
        download.performClick();
        View error = receive.findViewById(IdResources.layoutError);
        waitFor(() -> error.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(app.getString(StringResources.sdk_message_invalid_key),
                ((TextView) receive.findViewById(IdResources.textError)).getText().toString());
    }

    @Test
    public void sendScreenClosesWithoutFilesAndRefusesOver20GiB() throws Exception {
        // Without a "file" extra, the send screen is already finishing after setup.
        SendActivity empty = open(SendActivity.class, new Intent());
        assertTrue(empty.isFinishing());

        File huge = new File(app.getCacheDir(), "huge.bin");
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // 21L << 30 is 22,548,578,304 bytes, which is 21 GiB and above the 20 GiB limit.
            // setLength reaches that size without writing any data.
            file.setLength(21L << 30);
        }
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{huge}));
        // The size alert must show, and dismissing it ends the send screen.
        AlertDialog alert = waitFor(() -> shown(app.getString(StringResources.sdk_file_max)));
        alert.dismiss();
        Device.settle(100);
        assertTrue(send.isFinishing());
    }

    @Test
    public void historyListsAResentLinkAndItsDeleteTakesTheKey() throws Exception {
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        waitFor(() -> keyOn(send));
        // Tapping "Resend" switches the send to a link and ends the screen.
        click(send, "Resend");
        waitFor(() -> send.isFinishing() ? true : null);

        ActivityActivity history = open(ActivityActivity.class, new Intent());
        RecyclerView list = history.findViewById(IdResources.recyclerView);
        // The history must hold exactly one row, in the link-shared state.
        waitFor(() -> list.getChildCount() == 1 ? true : null);
        View row = list.getChildAt(0);
        assertEquals(app.getString(StringResources.link_shared), text(row, IdResources.textState));
        String link = text(row, IdResources.textLink);
        // Sharing starts a chooser whose wrapped intent carries the link as EXTRA_TEXT.
        row.findViewById(IdResources.share).performClick();
        Intent chooser = shadowOf(history).getNextStartedActivity();
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The key is the part after the last slash; a link ending in "/123456" gives "123456".
        String key = link.substring(link.lastIndexOf('/') + 1);
        // Confirming the delete must empty the list and remove the key, so receiving with that key
        // afterwards shows the error.
        row.findViewById(IdResources.delete).performClick();
        waitFor(() -> shown(app.getString(StringResources.sdk_alert_delete_activity_warning))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(500);
        assertEquals(0, list.getAdapter().getItemCount());
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent().putExtra("key", key));
        View error = receive.findViewById(IdResources.layoutError);
        waitFor(() -> error.getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void aKeySentToThisDeviceIsNotedByItsPushThenReceivedFromTheHistoryAfterTrust() throws Exception {
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        waitFor(() -> keyOn(send));
        // Every edit field on the send screen is filled with "123456" before tapping "Send".
        for (View view : views(send.getWindow().getDecorView())) {
            if (view instanceof EditText) {
                ((EditText) view).setText("123456");
            }
        }
        click(send, "Send");
        waitFor(() -> send.isFinishing() ? true : null);

        // A bundle whose "action" is "push" must post the push notification, with the song's
        // formatted size in its big text.
        Bundle push = new Bundle();
        push.putString("action", "push");
        SdkTransferHolder.getInstance().getNotificationManager().handleBundle(push);
        Notification notice = waitFor(() -> notification(IdResources.sdk_push_notification));
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains(SizeFormatter.format(song.length())));

        ActivityActivity history = open(ActivityActivity.class, new Intent());
        RecyclerView list = history.findViewById(IdResources.recyclerView);
        // The incoming row's device name is the one the trust prompt names and the one later
        // stored in the "transfer-peers" preferences.
        View row = waitFor(() -> row(list, app.getString(StringResources.incoming)));
        String sender = text(row, IdResources.textDevice);
        row.findViewById(IdResources.receive).performClick();
        // Accepting the trust prompt starts the receive. The row must turn to the received state,
        // and the file must arrive in Downloads.
        waitFor(() -> shown(String.format(app.getString(StringResources.ask_for_trusted_device), sender)))
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(list, app.getString(StringResources.received)));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(downloads, "song.wav").toPath()));
        waitFor(() -> app.getSharedPreferences("transfer-peers", 0).contains(sender) ? true : null);
    }

    @Test
    public void transferNotificationShowsWhileSendingAndOpensTheHistory() throws Exception {
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        waitFor(() -> keyOn(send));
        // While sending, the transfer notification says "1" followed by the files label, for the
        // single song.
        Notification notice = waitFor(() -> notification(IdResources.sdk_transfer_notification));
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("1 " + app.getString(StringResources.sdk_files)));

        // The notification's content intent opens the history screen.
        notice.contentIntent.send();
        Device.settle(500);
        assertEquals(ActivityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunningTransferIsListedUnderToday() throws Exception {
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        waitFor(() -> keyOn(send));
        ActivityActivity history = open(ActivityActivity.class, new Intent());
        View row = waitFor(() -> row(history.findViewById(IdResources.recyclerView), app.getString(StringResources.sending)));
        // A running send's row is dated today, formatted with both the date and weekday flags.
        assertEquals(DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY),
                text(row, IdResources.textDate));
    }

    @Test
    public void serviceNotificationOpensTheReceiveScreenAndNothingOnceTheListIsCleared() throws Exception {
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        String key = waitFor(() -> keyOn(send));
        // The service notification is read while the transfer runs, before both screens close.
        Notification service = notification(DefaultValues.getNotificationId());
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent().putExtra("key", key));
        waitFor(() -> receive.isFinishing() && send.isFinishing() ? true : null);
        // Started activities are cleared so the next check sees only what the intent starts.
        shadowOf(app).clearNextStartedActivities();

        service.contentIntent.send();
        Device.settle(500);
        assertEquals(ReceiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once the history screen has been opened, the same content intent must start nothing.
        open(ActivityActivity.class, new Intent());
        service.contentIntent.send();
        Device.settle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushKeyQueryFindsASentKeyAndKeepsWhatTheHandlerAccepts() throws Exception {
        SendActivity send = open(SendActivity.class, new Intent().putExtra("file", new File[]{song}));
        waitFor(() -> keyOn(send));
        click(send, "Resend");
        waitFor(() -> send.isFinishing() ? true : null);
        // the direct key is given up for the link's
        File store = new File(app.getFilesDir(), "transfer-store");
        // Exactly one ".expires" file must remain in transfer-store, and its first six characters
        // are the key; "123456.expires" gives "123456".
        String key = waitFor(() -> {
            String[] keys = store.list((dir, name) -> name.endsWith(".expires"));
            return keys.length == 1 ? keys[0].substring(0, 6) : null;
        });

        // A fresh ReceivedKeyInfo and the transfer manager's settings are passed, and the result
        // must describe the sent song.
        PushKeyResult found = query(key, new ReceivedKeyInfo(), SdkTransferHolder.getInstance().getTransferManager().getSettings());
        assertEquals("song.wav", found.getFileName());
        assertEquals(song.length(), found.getFileSize());
        // An accepted result is recorded under its key in "transfer-received-keys".
        assertTrue(app.getSharedPreferences("transfer-received-keys", 0).contains(key));
        // An unknown key makes the querier report a null result, with null info and settings.
        assertNull(query("999999", null, null));
    }

    @Test
    public void howItWorksAndTheScanScreen() throws Exception {
        // The info menu item must show the how-it-works alert.
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent());
        shadowOf(receive).clickMenuItem(IdResources.action_info);
        assertNotNull(shown(app.getString(StringResources.how_it_works)));

        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        // The scan screen must hold the barcode scanner view.
        assertNotNull(scan.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner));
    }

    /** Queries the key as a caller of PushKeyQuerier does, keeping what it is offered; the result, or null. */
    private PushKeyResult query(String key, ReceivedKeyInfo keys, ClientSettings settings) throws Exception {
        // Filled by the handler; a null result still adds an entry.
        List<PushKeyResult> results = new ArrayList<>();
        new PushKeyQuerier(app, new ResultHandler() {
            @Override
            public void onResult(PushKeyResult result) {
                results.add(result);
            }

            @Override
            public boolean accept(PushKeyResult result, ReceivedKeyInfo.ReceivedKeyData data) {
                // Every result is accepted, so a found key is always kept.
                return true;
            }
        }, keys, settings).queryPushKey(key);
        // The wait ends at the first onResult call, even when the value added is null.
        waitFor(() -> results.isEmpty() ? null : true);
        return results.get(0);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the caller's intent at the screen type, and setup takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /** Lets time pass until the value is there. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // 100 tries with a 200 ms settle each gives about 20 seconds before the AssertionError. An
        // exception thrown by the probe ends the wait at once.
        for (int tries = 0; tries < 100; tries++) {
            T result = value.call();
            if (result != null) {
                return result;
            }
            Device.settle(200);
        }
        throw new AssertionError("never came");
    }

    private static String keyOn(Activity activity) {
        for (String text : Device.visibleTexts(activity.getWindow().getDecorView())) {
            // Returns the first visible text of exactly six digits: "123456" matches, while
            // "12345" and "1234567" do not.
            if (text.matches("\\d{6}")) {
                return text;
            }
        }
        return null;
    }

    /** Clicks the button with that word, as a person taps it. */
    private static void click(Activity activity, String word) {
        // Buttons are compared by their exact text in depth-first order; the first match is
        // clicked.
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof Button && word.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }

    private static List<View> views(View root) {
        // The root comes first, then each child's subtree in order.
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int n = 0; root instanceof ViewGroup && n < ((ViewGroup) root).getChildCount(); n++) {
            views.addAll(views(((ViewGroup) root).getChildAt(n)));
        }
        return views;
    }

    private static String text(View row, int id) {
        // The row must contain a TextView with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The alert on screen with that message, or null. */
    private static AlertDialog shown(String message) {
        // Only the most recent dialog is checked, and it must still be showing with exactly that
        // text in its android.R.id.message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()) ? (AlertDialog) dialog : null;
    }

    private Notification notification(int id) {
        // Returns the notification posted under that id, or null if none is posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The history's row in that state. */
    private static View row(RecyclerView list, String state) {
        // Only rows currently laid out as children are searched, not every item of the adapter.
        for (int n = 0; n < list.getChildCount(); n++) {
            if (state.equals(text(list.getChildAt(n), IdResources.textState))) {
                return list.getChildAt(n);
            }
        }
        return null;
    }
}
