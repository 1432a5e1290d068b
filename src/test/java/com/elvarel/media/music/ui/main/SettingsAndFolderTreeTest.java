package com.elvarel.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

import host.Device;

/** The language row of the Settings tab (I4) and the folder tree of the Folders tab (B9). */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndFolderTreeTest {
    private MainActivity activity;

    @Before
    public void device() throws Exception {
        File inbox = new File(RuntimeEnvironment.getApplication().getCacheDir(), "inbox");
        Device.install(Device.writeSong(inbox, "a.wav", "Blue Morning", "Anna Lee", "First Light", 3),
                Device.writeSong(inbox, "b.wav", "Crossing Rivers", "Ben Ortiz", "Far Roads", 4));
        Device.service(MusicService.class);
        Device.grantStorage();
        activity = Device.launch();
        Device.settle(3000);
    }

    private void showTab(int position) throws Exception {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab)).getChildAt(0)).getChildAt(position).performClick();
        Device.settle(700);
        activity.findViewById(R.id.pager_main).computeScroll();
    }

    /** Taps the row that shows the text, as a finger does. */
    private static boolean tap(View view, String text) throws Exception {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            Device.settle(500);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Locale locale(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0);
    }

    private void choose(String language) throws Exception {
        showTab(5);
        activity.findViewById(R.id.ll_settings_language).performClick();
        Device.settle(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tap(dialog.getRecyclerView(), language));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle(3500);
        assertTrue(activity.isDestroyed());
        activity = Device.foreground();
    }

    @Test
    public void chosenLanguageWrapsTheRecreatedActivityAndAutoFollowsTheSystem() throws Exception {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("vn");
        choose("Tiếng Việt");
        assertEquals(new Locale("vi"), locale(activity));
        choose("Auto");
        assertEquals(Resources.getSystem().getConfiguration().getLocales().get(0), locale(activity));
    }

    @Test
    public void folderTreeOpensTheMusicFolderAndPlaysATappedFile() throws Exception {
        showTab(4);
        activity.findViewById(R.id.btn_show_root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Device.settle(1000);
        View tree = activity.findViewById(R.id.fr_tree_folder);
        assertTrue(tap(tree, "Music"));
        assertTrue(Device.visibleTexts(tree).contains("Crossing Rivers"));
        assertTrue(tap(tree, "Crossing Rivers"));
        assertTrue(PlaybackFacade.isPlaying());
        assertEquals("Crossing Rivers", PlaybackFacade.getCurrentSong().title);
        activity.onBackPressed();
        Device.settle(500);
        assertTrue(Device.visibleTexts(tree).contains("Music"));
    }
}
