/*
 * Shared parent for SDK screens with an options menu: it inflates the transfer menu, closes the
 * screen on the home (up) button and shows a how-it-works dialog for the info item, while its
 * empty theme hook is overridden by subclasses that set their own theme.
 */
package com.lanlazo.sdk.transfer.activity;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import lib.transfer.sdk.base.IdResources;
import lib.transfer.sdk.base.MenuResources;
import lib.transfer.sdk.base.StringResources;

/**
 * The base activity for any activities with menu
 *
 */
public class MenuActivity extends BaseTransferActivity {
    /**
     * Left empty so the call from the base onCreate does nothing here; subclasses call super and
     * then set their theme.
     */
    @Override
    public void applyTheme() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.menu_transfer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void showHowItWorks() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringResources.title_how_it_works);
        builder.setMessage(StringResources.how_it_works);
        builder.setPositiveButton(StringResources.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Items other than home and info fall through to the superclass, so other handling still runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == IdResources.action_info) {
            showHowItWorks();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
