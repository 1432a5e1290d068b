package com.elvarel.media.music.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Device;

/** The ringtone editor on a 30 s, 8 kHz, 16-bit mono WAV (16000 bytes a second); a pixel is a 1024-sample frame, 0.128 s. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    private static final int BYTES_PER_SECOND = 16000;
    private File song;

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("songs").toFile();
        song = Device.install(Device.writeSong(dir, "tone.wav", "Tone", "Artist", "Album", 30))[0];
        Device.grantStorage();
        new MediaScanner(RuntimeEnvironment.getApplication(), null).startScan();
        Device.settle(500);
    }

    // A tap, then time for the next: a view takes one click a frame.
    private static void click(View view) throws Exception {
        view.performClick();
        Device.settle(100);
    }

    private RingtoneEditActivity open(File file) throws Exception {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file.getAbsolutePath()));
        RingtoneEditActivity activity = Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().visible().get();
        Device.settle(1000);
        return activity;
    }

    // Types the times into the focused time fields, as the user does, and picks the mode.
    private static void select(RingtoneEditActivity activity, String start, String end, int modeButton) throws Exception {
        for (android.widget.EditText field : new android.widget.EditText[]{activity.mEndText, activity.mStartText}) {
            field.requestFocus();
            field.setText(field == activity.mEndText ? end : start);
            field.clearFocus();
        }
        click(activity.findViewById(modeButton));
    }

    private File save(RingtoneEditActivity activity, int type, String name) throws Exception {
        click(activity.findViewById(R.id.btn_save_preview));
        FileSaveDialog dialog = (FileSaveDialog) ShadowDialog.getLatestDialog();
        dialog.mTypeSpinner.setSelection(type);
        dialog.mFilename.setText(name);
        click(dialog.findViewById(R.id.save));
        Device.settle(1000);
        String folder = new String[]{"music", "alarms", "notifications", "ringtones"}[type];
        return new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/" + folder + "/" + name + ".wav");
    }

    private static Cursor row(File file) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    /** G1 and G5: the waveform opens with 0–15 s (to the pixel) selected and the guide shows on the first 3 starts only. */
    @Test
    public void opensTheSongWithTheDefaultSelectionAndTheGuide() throws Exception {
        assertTrue(SoundFile.isSupportedFormat(song.getPath()));
        RingtoneEditActivity activity = open(song);
        assertEquals("WAV, 8000 Hz, 128 kbps, 30.08 seconds", activity.mInfo.getText().toString());
        assertEquals("0.00", activity.mStartText.getText().toString());
        assertEquals("14.98", activity.mEndText.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        open(song);
        open(song);
        open(song);
        assertFalse(ShadowDialog.getLatestDialog() instanceof GuideDialog);
    }

    /** G5: "don't show again" keeps the guide away from the next start. */
    @Test
    public void guideCheckboxStopsTheGuide() throws Exception {
        open(song);
        GuideDialog guide = (GuideDialog) ShadowDialog.getLatestDialog();
        click(guide.mCheckButton);
        assertTrue(guide.mCheckButton.isChecked());
        open(song);
        assertFalse(ShadowDialog.getLatestDialog() instanceof GuideDialog);
    }

    /** G2 and G4: a 10–20 s trim saved as music holds those 10 s and gets a music row. */
    @Test
    public void trimSavedAsMusic() throws Exception {
        RingtoneEditActivity activity = open(song);
        select(activity, "10", "20", R.id.btn_trim);
        File out = save(activity, 0, "trimmed");
        assertEquals(44 + 10 * BYTES_PER_SECOND, out.length(), 2048);
        Cursor row = row(out);
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)));
        assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
        assertTrue(activity.isFinishing());
    }

    /** G2 and G4: cutting 5–12 s out leaves 23 s; saved as ringtone it can become the default. */
    @Test
    public void cutMiddleSavedAsDefaultRingtone() throws Exception {
        RingtoneEditActivity activity = open(song);
        select(activity, "5", "12", R.id.btn_middle);
        File out = save(activity, 3, "cut");
        assertEquals(44 + 23 * BYTES_PER_SECOND, out.length(), 2048);
        Cursor row = row(out);
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
        Dialog after = ShadowDialog.getLatestDialog();
        assertTrue(after instanceof AfterSaveActionDialog);
        click(after.findViewById(R.id.button_make_default));
        assertEquals(row.getLong(row.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                android.content.ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)));
        assertTrue(activity.isFinishing());
    }

    /** G2 and G4: duplicating 5–12 s gives the whole 30 s plus 7 s, as the preview timer says (to the pixel). */
    @Test
    public void duplicateKeepsTheWholeSongPlusTheSelection() throws Exception {
        RingtoneEditActivity activity = open(song);
        select(activity, "5", "12", R.id.btn_duplicate);
        assertEquals("37.12", activity.mTimerPreview.getText().toString());
        File out = save(activity, 1, "twice");
        assertEquals(44 + 37 * BYTES_PER_SECOND, out.length(), 3 * 2048);
        Cursor row = row(out);
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)));
    }

    /** G2: zooming in doubles the pixels but keeps the selection's seconds; a marker key moves it. */
    @Test
    public void zoomAndMarkerKeysKeepTheSelectionInSeconds() throws Exception {
        RingtoneEditActivity activity = open(song);
        int max = activity.mWaveformView.maxPos();
        click(activity.findViewById(R.id.zoom_in));
        assertEquals(2 * max, activity.mWaveformView.maxPos());
        assertEquals("14.98", activity.mEndText.getText().toString());
        activity.mEndMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        Device.settle(300);
        assertEquals("14.91", activity.mEndText.getText().toString());
    }

    /** G2: zooming in on a waveform narrower than the view (960 px on an xxhdpi screen) keeps the markers on it. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void zoomInOnANarrowWaveformKeepsTheMarkersInView() throws Exception {
        RingtoneEditActivity activity = open(song);
        click(activity.findViewById(R.id.zoom_in));
        assertTrue(activity.mWaveformView.maxPos() < activity.mWaveformView.getWidth());
        for (View marker : new View[]{activity.mStartMarker, activity.mEndMarker}) {
            assertEquals(1f, marker.getAlpha(), 0f);
            assertTrue(marker.getX() < activity.mWaveformView.maxPos());
        }
    }

    /** G2: an end typed before the start is pulled up to the start. */
    @Test
    public void endTypedBeforeTheStartIsPulledUpToIt() throws Exception {
        RingtoneEditActivity activity = open(song);
        select(activity, "10", "20", R.id.btn_trim);
        Device.settle(300);
        activity.mEndText.requestFocus();
        activity.mEndText.setText("5");
        Device.settle(2500);
        assertEquals("9.98", activity.mStartText.getText().toString());
        assertEquals("9.98", activity.mEndText.getText().toString());
    }

    /** G3: play starts the player over the whole song and stops on a second press. */
    @Test
    public void playAndStop() throws Exception {
        RingtoneEditActivity activity = open(song);
        click(activity.findViewById(R.id.play));
        assertEquals(activity.getString(R.string.stop), activity.mPlayButton.getContentDescription());
        click(activity.findViewById(R.id.play));
        assertEquals(activity.getString(R.string.play), activity.mPlayButton.getContentDescription());
    }

    /** G3: in a 10–20 s trim preview (the player given that byte range), the seek bar seeks in seconds and rewind stays in the range. */
    @Test
    public void trimPreviewSeeksAndRewindsWithinTheSelection() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        RingtoneEditActivity activity = open(song);
        select(activity, "10", "20", R.id.btn_trim);
        click(activity.findViewById(R.id.play_preview));
        shadowOf(activity.mSeekbar).getOnSeekBarChangeListener().onProgressChanged(activity.mSeekbar, 5, true);
        Device.settle(1000);
        assertEquals(6, activity.mSeekbar.getProgress());
        click(activity.findViewById(R.id.rew));
        assertEquals(1, activity.mSeekbar.getProgress());
        assertEquals(activity.getString(R.string.stop), activity.mPlayPreview.getContentDescription());
    }

    /** G3: the editor closed after playing leaves nothing of its own running on the main thread. */
    @Test
    public void closedEditorStopsItsLoops() throws Exception {
        ActivityController<RingtoneEditActivity> editor = Robolectric.buildActivity(RingtoneEditActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.parse(song.getAbsolutePath()))).setup().visible();
        Device.settle(1000);
        click(editor.get().findViewById(R.id.play));
        editor.pause().stop().destroy();
        Device.settle(3000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** G1 error path: an unknown extension is refused by the menu and fails in the editor. */
    @Test
    public void unsupportedExtensionFails() throws Exception {
        File other = new File(song.getParentFile(), "tone.xyz");
        Files.copy(song.toPath(), other.toPath());
        assertFalse(SoundFile.isSupportedFormat(other.getPath()));
        assertNull(SoundFile.create(other.getPath(), d -> true));
        open(other);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unsupported file type: xyz", shadowOf(failure).getMessage().toString());
    }
}
