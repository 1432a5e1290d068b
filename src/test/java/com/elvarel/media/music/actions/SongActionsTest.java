/*
 * Each test writes and installs three WAV songs, starts the MusicService, grants storage and
 * launches the main screen, then waits for it to load. The songs tab's rv_songs list is driven by
 * clicks on rows, on the row popup and on dialogs, with Device.settle letting the resulting work
 * run. Results are read back from the files in the music folder, from the MediaStore provider
 * through storedPath, from the visible rows through titles, and from the play queue. Rows start in
 * title order: Autumn Waltz (c.wav, 5), Blue Morning (a.wav, 3), Crossing Rivers (b.wav, 4).
 */
package com.elvarel.media.music.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.billing.PurchasePrefs;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.main.MainActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Device;

/**
 * What a user does to songs from the songs tab: sort (B3), share (C4), rename (C8), edit tags (F1), delete (C10);
 * the bottom banner stays off once ads are bought (L1).
 */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {
    private Application app;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void mainScreen() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File inbox = new File(app.getCacheDir(), "inbox");
        Device.install(Device.writeSong(inbox, "a.wav", "Blue Morning", "Anna Lee", "First Light", 3),
                Device.writeSong(inbox, "b.wav", "Crossing Rivers", "Ben Ortiz", "Far Roads", 4),
                Device.writeSong(inbox, "c.wav", "Autumn Waltz", "Anna Lee", "First Light", 5));
        Device.service(MusicService.class);
        Device.grantStorage();
        activity = Device.launch();
        // Gives the screen time to load the songs before the list is read.
        Device.settle(3000);
        list = activity.findViewById(R.id.rv_songs);
    }

    /**
     * Reads only the rows laid out as children of the list, not every item of the adapter.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_song_title)).getText().toString());
        }
        return titles;
    }

    /** Opens the more-popup of the row at the position and taps one of its entries. */
    private void tapInRowMenu(int position, int entry) throws Exception {
        // Position is an adapter position; with rows in title order, 1 is Blue Morning, stored as
        // a.wav.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ib_item_song_more).performClick();
        // The row menu is a popup window, taken as the latest one from the application shadow;
        // entry is a view id inside its content.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        Device.settle(300);
    }

    private void tapSortEntry(int title) {
        // The sort button opens a PopupMenu; an entry is picked by its title string, and its click
        // listener is called through the shadow.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Every item with the matching title is clicked; if none matches, nothing happens.
            if (item.getTitle().equals(app.getString(title))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
    }

    /**
     * The _data path of the first MediaStore row with that title, or null when no row has it.
     */
    private String storedPath(String title) {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, "title=?", new String[] {title}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void sortButtonReordersTheSongsAndKeepsTheChoice() throws Exception {
        // The starting order, by title.
        assertEquals(List.of("Autumn Waltz", "Blue Morning", "Crossing Rivers"), titles());
        activity.findViewById(R.id.btn_sort_list).performClick();
        // Duration first, then descending: 5, 4, 3 seconds give Autumn Waltz, Crossing Rivers,
        // Blue Morning.
        tapSortEntry(R.string.sort_duration);
        activity.findViewById(R.id.btn_sort_list).performClick();
        tapSortEntry(R.string.sort_descending);
        Device.settle(1000);
        assertEquals(List.of("Autumn Waltz", "Crossing Rivers", "Blue Morning"), titles());
        // The choice is kept in preferences, not only on the screen.
        assertEquals(SongSort.DURATION, AppPreferences.getSongSort(app));
        assertFalse(AppPreferences.isSongSortAscending(app));
    }

    @Test
    public void shareSendsTheSongsAudioUri() throws Exception {
        // Row 1 is Blue Morning, stored as a.wav.
        tapInRowMenu(1, R.id.pw_share_song);
        // The started activity's intent carries the send intent in EXTRA_INTENT, as a chooser
        // does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The stream URI must resolve, through the media store, to a.wav's path.
        try (Cursor cursor = app.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
                new String[] {"_data"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(new File(Device.musicFolder(), "a.wav").getPath(), cursor.getString(0));
        }
    }

    @Test
    public void renameChangesFileStoreListAndQueueButNeverOverwrites() throws Exception {
        // Tapping row 0 starts playback, which fills the queue with the three songs checked below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Device.settle(500);
        // Row 1, a.wav, gets the name Morning Glory.
        tapInRowMenu(1, R.id.pw_song_rename);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Morning Glory");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle(1000);
        File renamed = new File(Device.musicFolder(), "Morning Glory.wav");
        assertTrue(renamed.exists());
        assertFalse(new File(Device.musicFolder(), "a.wav").exists());
        // The row is found under the new title and holds the new path, so the rename changes both.
        assertEquals(renamed.getPath(), storedPath("Morning Glory"));
        assertTrue(titles().contains("Morning Glory"));
        // The queue that plays keeps its songs; the renamed one has its new path there too.
        assertEquals(3, PlaybackFacade.getQueue().size());
        assertTrue(PlaybackFacade.getQueue().stream().anyMatch(song -> song.data.equals(renamed.getPath())));

        // Row 0 is still Autumn Waltz (c.wav); the name b collides with b.wav, which already
        // exists.
        tapInRowMenu(0, R.id.pw_song_rename);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("b");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle(1000);
        // On the collision a message is shown, and c.wav and its title stay as they were.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_file_exists)));
        assertTrue(new File(Device.musicFolder(), "c.wav").exists());
        assertTrue(titles().contains("Autumn Waltz"));
    }

    /** F1: edited tags reach the file and the list, also with a year too long for a number. */
    @Test
    public void editTagWritesFileAndList() throws Exception {
        // Row 1 is a.wav.
        tapInRowMenu(1, R.id.pw_edit_tag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title1)).setText("Morning Glory");
        ((EditText) dialog.findViewById(R.id.year)).setText("20010503123");
        dialog.findViewById(R.id.btn_ok).performClick();
        Device.settle(1000);
        // The tag is read from the file itself, not from the database or the media store.
        Tag tag = AudioFileIO.read(new File(Device.musicFolder(), "a.wav")).getTag();
        assertEquals("Morning Glory", tag.getFirst(FieldKey.TITLE));
        assertTrue(titles().contains("Morning Glory"));
    }

    @Test
    public void deleteRemovesFileStoreRowAndListEntry() throws Exception {
        // Row 2 is Crossing Rivers, stored as b.wav.
        tapInRowMenu(2, R.id.pw_song_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Device.settle(1000);
        assertFalse(new File(Device.musicFolder(), "b.wav").exists());
        assertNull(storedPath("Crossing Rivers"));
        // Two rows remain, still in title order.
        assertEquals(List.of("Autumn Waltz", "Blue Morning"), titles());
    }

    @Test
    public void boughtAdsKeepTheBannerOffTheMainScreen() throws Exception {
        ViewGroup banner = activity.findViewById(R.id.ll_banner_bottom);
        // Before any purchase, the banner holds one child view.
        assertEquals(1, banner.getChildCount());
        PurchasePrefs.setRemoveAdsPurchased(app);
        // A new launch reads the purchase flag that was just set.
        activity = Device.launch();
        Device.settle(3000);
        banner = activity.findViewById(R.id.ll_banner_bottom);
        assertEquals(0, banner.getChildCount());
    }
}
