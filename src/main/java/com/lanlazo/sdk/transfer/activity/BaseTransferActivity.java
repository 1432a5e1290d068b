package com.lanlazo.sdk.transfer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import lib.transfer.sdk.base.StringResources;

import com.lanlazo.sdk.transfer.manager.SdkTransferHolder;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base activity with dialog, toast and snackbar helpers
 *
 */
public abstract class BaseTransferActivity extends AppCompatActivity {

    // Keep a set of open dialogs, so close them
    // when activity finishes
    private List<AlertDialog> dialogs;

    /**
     * Apply theme to activity, based on set theme
     */
    abstract protected void applyTheme();

    /**
     * Show alert dialog
     *
     * @param messageId ID of localized string to show
     * @param onDismiss Listener for dialog dismissal
     */
    protected void showAlert(int messageId, DialogInterface.OnDismissListener onDismiss) {
        showAlert(getString(messageId), onDismiss);
    }

    /**
     * Show alert dialog
     *
     * @param message   String message to show
     * @param onDismiss Listener for dialog dismissal
     */
    protected void showAlert(String message, final DialogInterface.OnDismissListener onDismiss) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.button_ok, null);
        // The OK button has no listener of its own. Closing the dialog in any way reaches the
        // dismiss listener below.
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's listener runs first, and then the dialog leaves the open list.
                if (onDismiss != null) {
                    onDismiss.onDismiss(dialog);
                }
                if (dialogs != null) {
                    dialogs.remove(dialog);
                }
            }
        });
        if (dialogs == null) {
            // Created lazily. The copy-on-write list means a removal from the dismiss listener
            // never disturbs an iteration in onDestroy.
            dialogs = new CopyOnWriteArrayList<>();
        }
        dialogs.add(dialog);
        dialog.show();
    }

    /**
     * Returns the resource ID behind a theme attribute, or 0 when the theme does not define it.
     */
    protected int resolveThemeResourceId(int attr) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(attr, tv, true);
        return tv.resourceId;
    }

    /**
     * Show toast with message
     *
     * @param messageId ID of localized string to show
     */
    protected void showToast(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Show toast with message
     *
     * @param text String to show
     */
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show message dialog
     *
     * @param messageId ID of localized string to show
     */
    protected void showMessageDialog(int messageId) {
        showMessageDialog(getString(messageId));
    }

    /**
     * Show message dialog
     *
     * @param message String to show
     */
    protected void showMessageDialog(String message) {
        showAlert(message, null);
    }

    /**
     * Show snackbar with message
     *
     * @param messageId ID of localized string to show
     */
    protected void showSnackbar(int messageId) {
        showSnackbar(getString(messageId));
    }

    /**
     * Show snackbar with message
     *
     * @param message String to show
     */
    protected void showSnackbar(String message) {
        // Shown for 5000 ms. The empty OK action only lets the user close it early.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, 5000);
        snackbar.setAction(StringResources.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        snackbar.show();
    }

    /**
     * Returns the raw data of the attribute, such as a color value, rather than a resource ID.
     */
    protected int resolveThemeData(int attr) {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(attr, tv, true);
        return tv.data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize SdkTransferHolder
        SdkTransferHolder.init(getApplicationContext());

        // Apply theme to activity
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any alert still showing so it does not outlive the activity's window.
        if (dialogs != null) {
            for (AlertDialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
    }
}
