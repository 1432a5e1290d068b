/*
 * Checks rows of the settings tab and the folder tree of the folders tab. Each test starts from a
 * launched main activity with two installed songs and storage granted. Helpers click views by id
 * or find a row by the exact text it shows. The choose helper goes through the language dialog and
 * then replaces the activity field with the recreated activity, so steps after a language change
 * must read the field again.
 */
package com.elvarel.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import host.Device;

/** The language and other rows of the Settings tab (I4, E10, E16, H4) and the folder tree of the Folders tab (B9). */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndFolderTreeTest {
    /**
     * Replaced by choose after each language change, because the old instance is destroyed.
     */
    private MainActivity activity;

    @Before
    public void device() throws Exception {
        File inbox = new File(RuntimeEnvironment.getApplication().getCacheDir(), "inbox");
        Device.install(Device.writeSong(inbox, "a.wav", "Blue Morning", "Anna Lee", "First Light", 3),
                Device.writeSong(inbox, "b.wav", "Crossing Rivers", "Ben Ortiz", "Far Roads", 4));
        Device.service(MusicService.class);
        // Granted before launch, so the scan lists both songs and the folder tree has files to
        // show.
        Device.grantStorage();
        activity = Device.launch();
        Device.settle(3000);
    }

    /**
     * Tab index 4 is the folders tab and 5 is the settings tab.
     */
    private void showTab(int position) throws Exception {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab)).getChildAt(0)).getChildAt(position).performClick();
        Device.settle(700);
        activity.findViewById(R.id.pager_main).computeScroll();
    }

    /** Taps the row that shows the text, as a finger does. */
    private static boolean tap(View view, String text) throws Exception {
        // Only a shown TextView whose whole text equals the given text counts as a match.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A row's label often has no click listener of its own, so the search climbs to the
            // nearest ancestor that has one and clicks that.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            Device.settle(500);
            return true;
        }
        // The search is depth-first in child order and stops at the first match, so an earlier row
        // with the same text wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first locale of the activity's configuration, which is what a language change applies
     * to.
     */
    private static Locale locale(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0);
    }

    private void choose(String language) throws Exception {
        showTab(5);
        activity.findViewById(R.id.ll_settings_language).performClick();
        Device.settle(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The language is picked by its displayed name inside the dialog's list, then confirmed
        // with the positive button.
        assertTrue(tap(dialog.getRecyclerView(), language));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The 3500 ms settle lets the recreation happen. The old instance must be destroyed, and
        // the foreground activity is taken as the new one.
        Device.settle(3500);
        assertTrue(activity.isDestroyed());
        activity = Device.foreground();
    }

    @Test
    public void chosenLanguageWrapsTheRecreatedActivityAndAutoFollowsTheSystem() throws Exception {
        // Even with the SIM country set to "vn", choosing Auto must end on the system's first
        // locale, so Auto follows the system configuration.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("vn");
        choose("Tiếng Việt");
        assertEquals(new Locale("vi"), locale(activity));
        choose("Auto");
        assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0), locale(activity));
    }

    /** E10, E16, H4: a settings row changes its own setting only and shows what is stored; bad input is refused. */
    @Test
    public void settingsRowsStoreWhatTheyShow() throws Exception {
        showTab(5);
        // The repeat mode is saved first, to prove the shake row changes only its own setting.
        int repeat = PlaybackFacade.getRepeatMode();
        tapRow(R.id.ll_settings_shake_change_song);
        assertTrue(AppPreferences.isShakeHandEnabled(activity));
        assertEquals(repeat, PlaybackFacade.getRepeatMode());

        tapRow(R.id.ll_settings_play_in_lockscreen);
        Intent started;
        // Without overlay permission, the lock-screen row starts the overlay-permission screen and
        // leaves its toggle unchecked. A missing intent ends the loop with a null dereference,
        // which fails the test.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.getAction()));
        assertFalse(((CompoundButton) activity.findViewById(R.id.tg_play_lockscreen)).isChecked());

        // With the stored value forced to 0, confirming the dialog without choosing anything must
        // store 3000.
        AppPreferences.setDurationHideSong(activity, 0);
        tapRow(R.id.ll_settings_hide_song);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(3000, AppPreferences.getDurationHideSong(activity));
        tapRow(R.id.ll_settings_hide_song);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(dialog.findViewById(R.id.et_orther));
        ((EditText) dialog.findViewById(R.id.et_orther)).setText("99999999999999999999");
        // The 20-digit input is larger than the largest long (19 digits). It must be refused with
        // the error toast, and the stored 3000 must stay.
        tapRow(dialog.findViewById(R.id.btn_ok));
        assertEquals(activity.getString(R.string.msg_error_input), ShadowToast.getTextOfLatestToast());
        assertEquals(3000, AppPreferences.getDurationHideSong(activity));
    }

    /**
     * Clicks on the current activity field, so it follows any replacement made by choose.
     */
    private void tapRow(int id) throws Exception {
        tapRow(activity.findViewById(id));
    }

    /**
     * Static so it also works for views inside dialogs, which are not found by the activity's
     * findViewById.
     */
    private static void tapRow(View view) throws Exception {
        view.performClick();
        Device.settle(500);
    }

    @Test
    public void folderTreeOpensTheMusicFolderAndPlaysATappedFile() throws Exception {
        showTab(4);
        // The root button reacts to a raw ACTION_UP touch rather than a click. The event is built
        // with zero times, coordinates and meta state.
        activity.findViewById(R.id.btn_show_root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Device.settle(1000);
        View tree = activity.findViewById(R.id.fr_tree_folder);
        // Opening the "Music" folder lists its files by song title, and tapping a file plays it.
        assertTrue(tap(tree, "Music"));
        assertTrue(Device.visibleTexts(tree).contains("Crossing Rivers"));
        assertTrue(tap(tree, "Crossing Rivers"));
        assertTrue(PlaybackFacade.isPlaying());
        assertEquals("Crossing Rivers", PlaybackFacade.getCurrentSong().title);
        // Back inside the tree returns to the parent level, where the "Music" folder shows again.
        activity.onBackPressed();
        Device.settle(500);
        assertTrue(Device.visibleTexts(tree).contains("Music"));
    }
}
