/*
 * Lets the user pick a span of an audio file on a scrollable waveform, hear it or hear a preview
 * of an edit, and write the edit to a new file that is registered with the media store. onCreate
 * takes the source path from the intent data, binds the views, starts a 200 ms loop that copies
 * marker positions into the time fields, and calls loadSound. loadSound prepares a MediaPlayer on
 * one thread and decodes a SoundFile on another, after which onSoundLoaded sets the default
 * selection on the main thread. Marker, scroll and maximum positions are all waveform pixels,
 * which WaveformView converts to seconds, milliseconds or frames, and the mode field picks both
 * the preview routine and the SoundFile writer. updateMarkers is the one redraw step: touch, key,
 * text, zoom and draw callbacks all lead into it, and onWaveformDraw calls it again while
 * scrolling eases, a fling decays or playback runs.
 */
package com.elvarel.media.music.ui.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.elvarel.media.music.R;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Registers itself as the listener for both markers, the waveform and the bound buttons, so UI
 * events act directly on the shared fields below, which LoadThread, SaveThread and the
 * player-creating thread in loadSound also write.
 */
public class RingtoneEditActivity extends BaseActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener, View.OnClickListener {
    /**
     * Modes
     */
    private static final int MODE_TRIM = 0;
    /**
     * Cut-middle mode: the saved file and its preview keep the audio before the start marker and
     * after the end marker, dropping the selection between them.
     */
    private static final int MODE_REPLACE = 1;
    /**
     * Duplicate mode: the saved file and its preview run from the beginning to the end marker,
     * then again from the start marker to the end of the file, so the selection is heard twice.
     */
    private static final int MODE_DUPLICATE = 2;
    /**
     * Request codes for the write settings permission screen
     */
    private static final int REQUEST_WRITE_SETTINGS = 9991;
    /**
     * Both codes come back to onActivityResult after the system write-settings screen, where the
     * code decides whether to set the default ringtone or the default notification sound once
     * permission is granted.
     */
    private static final int REQUEST_WRITE_SETTINGS_NOTIFICATION = 9992;
    /**
     * View
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.waveform)
    WaveformView mWaveformView;
    @BindView(R.id.startmarker)
    MarkerView mStartMarker;
    @BindView(R.id.endmarker)
    MarkerView mEndMarker;
    @BindView(R.id.starttext)
    EditText mStartText;
    @BindView(R.id.endtext)
    EditText mEndText;
    /**
     * Shows the length of the edited result in seconds for the current mode, filled by
     * updateTimerPreview.
     */
    @BindView(R.id.time_size_preview)
    TextView mTimerPreview;
    /**
     * Shows the preview playback position in seconds, updated by updateProgress every 100 ms and
     * reset to 0.00 by stopPlayback.
     */
    @BindView(R.id.timer_current_preview)
    TextView mTimerCurrentPreview;
    @BindView(R.id.btn_trim)
    LinearLayout mTrim;
    @BindView(R.id.btn_middle)
    LinearLayout mMiddle;
    @BindView(R.id.btn_duplicate)
    LinearLayout mDuplicate;
    @BindView(R.id.audio_name)
    TextView mAudioName;
    @BindView(R.id.info)
    TextView mInfo;
    @BindView(R.id.zoom_in)
    ImageView mZoomInButton;
    @BindView(R.id.zoom_out)
    ImageView mZoomOutButton;
    @BindView(R.id.play)
    ImageButton mPlayButton;
    @BindView(R.id.btn_save_preview)
    ImageButton mSavePreview;
    @BindView(R.id.play_preview)
    ImageButton mPlayPreview;
    /**
     * Counts whole seconds of the preview timeline; its maximum is taken from the preview length
     * text.
     */
    @BindView(R.id.seekbar_preview)
    SeekBar mSeekbar;
    /**
     * Progress Dialog
     */
    private ProgressDialog progressDialog;
    /**
     * Cancelling the load dialog clears this flag. The load listener returns it, so clearing it
     * asks SoundFile.create to stop, and LoadThread then finishes the activity instead of showing
     * the waveform.
     */
    private boolean loading;
    /**
     * Throttles load progress updates so the dialog is redrawn at most once per 100 ms.
     */
    private long loadingLastUpdateTime;
    /**
     * Value
     */
    private String filePath;
    /**
     * Written by LoadThread off the main thread; stays null until decoding succeeds, and every
     * playback and save path reads frame offsets from it.
     */
    private SoundFile soundFile;
    @Nullable
    private File file;
    private String title; // music title
    private String artist; // music artist
    private boolean playing; // playing
    /**
     * When true, the play routines give the player only the byte range of the part being heard;
     * when false, startPlayback reloads the whole file and seeks.
     */
    private boolean previewing;
    /**
     * Set by the preview button and cleared by the main play button. It decides which button shows
     * the stop icon, whether PlaybackState marks a preview as playing, and whether fast-forward
     * and rewind stay within playStart and playEnd.
     */
    private boolean previewActive = false;

    /**
     * Category chosen in the save dialog: 0 music, 1 alarm, 2 notification, 3 ringtone.
     * buildOutputPath picks the folder from it and finishSave sets the MediaStore flags from it;
     * any other value falls back to the music folder with no flag set.
     */
    private int saveType;
    private boolean touchActive;
    private float touchStartX; // position of the initial touch
    /**
     * Left edge of the visible waveform, in pixels; updateMarkers moves it toward targetOffset one
     * step per call.
     */
    private int offset; // offset in waveform
    /**
     * setOffset clamps this to between 0 and maxPos minus half the view width, which keeps the
     * centre of the view from passing the end of the waveform.
     */
    private int targetOffset; // where we would like to be
    /**
     * Set from a fling and decayed by 80 on each updateMarkers call until it reaches zero.
     */
    private int flingVelocity;
    /**
     * playStart and playEnd are in milliseconds of the whole file, not pixels; updateMarkers stops
     * non-continuous playback once the position reaches playEnd.
     */
    private int playStart; // playing start offset
    private int playEnd; // when playing end offset
    private int viewWidth; // current width of waveform
    /**
     * Pixel width of the whole waveform at the current zoom; every marker and offset clamp uses
     * it, so the zoom handlers read it back after each zoom.
     */
    private int maxPos; // total width of the waveform
    private int startPos; // position of the start marker
    private int endPos; // position of the end marker
    private int lastStartText; // last start
    private int lastEndText; // last end
    @Nullable
    private String extension; // music extension
    /**
     * Pixel margins derived from 10 dp in initViews, keeping the start marker off the top edge and
     * the end marker off the bottom edge of the waveform area.
     */
    private int markerTopMargin; //marker margin
    private int markerBottomMargin; //marker margin
    /**
     * One of MODE_TRIM, MODE_REPLACE or MODE_DUPLICATE; changed by the three mode buttons, each of
     * which also stops playback.
     */
    private int mode;
    @Nullable
    private Uri tempUri;
    /**
     * tempUri and tempPath are set only when a file comes back through onActivityResult; onDestroy
     * deletes both the file and its content entry when tempPath is set.
     */
    @Nullable
    private String tempPath;
    private boolean markerMoved; // is true when a marker is moved by key
    private boolean startMarkerShown;
    private boolean endMarkerShown;
    /**
     * Screen density from initViews; it is passed to the waveform, and the marker margins scale
     * with it, e.g. 2.0 gives 20-pixel margins.
     */
    private float density;
    /**
     * Time of the last waveform touch-down; a release within 300 ms of it counts as a tap.
     */
    private long touchDownTime;
    /**
     * Scroll position at touch-down, so a drag is measured from where it began rather than added
     * up from each move event.
     */
    private int savedOffset;
    /**
     * Millisecond position in the file where the player's data begins: playStart when the player
     * holds only a byte range, 0 when it holds the whole file. Adding it to the player's position
     * gives a file position.
     */
    private int playbackOffset;
    /**
     * Marker positions at touch-down; onMarkerMoved adds the total finger travel to these.
     */
    private int savedStart;
    private int savedEnd;
    /**
     * Other
     */
    private Handler textHandler = new Handler();
    /**
     * Records which time field was edited last, so updateTextRunnable fixes that side when the
     * start passes the end. textHandler debounces the edits: each keystroke cancels the pending
     * check and reschedules it two seconds later.
     */
    private EditText focusedText;
    /**
     * Runs two seconds after the last keystroke. Empty fields are first refilled with the
     * formatted zero position. If the edited field put the start after the end, the edited marker
     * is snapped onto the other one and a warning is shown; with the end at 10.00 and the start
     * typed as 12, the start becomes 10.00.
     */
    private Runnable updateTextRunnable = () -> {
        // Sanity-check
        if (TextUtils.isEmpty(mStartText.getText().toString().trim())) {
            mStartText.setText(formatTime(0));
        }
        if (TextUtils.isEmpty(mEndText.getText().toString().trim())) {
            mEndText.setText(formatTime(0));
        }
        if (focusedText != null) {
            if (focusedText == mStartText) {
                if (startPos > endPos) {
                    startPos = endPos;
                    mStartText.setText(formatTime(startPos));
                    lastStartText = startPos;
                    ToastUtils.showToast(RingtoneEditActivity.this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            } else if (focusedText == mEndText) {
                if (startPos > endPos) {
                    endPos = startPos;
                    mEndText.setText(formatTime(endPos));
                    lastEndText = endPos;
                    ToastUtils.showToast(RingtoneEditActivity.this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            }
        }
    };
    /**
     * Only a permanent loss of audio focus stops playback; transient losses are ignored here.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    stopPlayback();
            }

        }
    };
    /**
     * Main-thread handler created in onCreate; the background threads post dialogs and
     * onSoundLoaded through it, because views may only be touched on the main thread.
     */
    private Handler handler;

    @Nullable
    private MediaPlayer mediaPlayer;
    /**
     * Holds the state of a two-part preview: which part is playing, whether the first part should
     * chain into the second, and the millisecond offset that maps the second part's player
     * position onto the preview timeline.
     */
    private PlaybackState mPlaybackState;
    /**
     * Built in onSoundLoaded and written into the info line by updateMarkers; empty until the
     * sound has loaded.
     */
    private String infoText = "";
    /**
     * Copies marker positions into the time fields every 200 ms. It skips a field that has focus,
     * so the user's typing is not overwritten, and lastStartText and lastEndText stop it from
     * rewriting an unchanged value. It reposts itself until onDestroy removes it.
     */
    private Runnable periodicRunnable = () -> {
        if (startPos != lastStartText && !mStartText.hasFocus()) {
            mStartText.setText(formatTime(startPos));
            lastStartText = startPos;
        }

        if (endPos != lastEndText && !mEndText.hasFocus()) {
            mEndText.setText(formatTime(endPos));
            lastEndText = endPos;
        }
        handler.postDelayed(this.periodicRunnable, 200);
    };
    @BindView(R.id.ll_screen_edit)
    LinearLayout llScreenEdit;
    @BindView(R.id.sv_control)
    ScrollView svControl;
    @BindView(R.id.rl_wave_area)
    RelativeLayout rlWaveArea;
    /**
     * Created on first use by getAudioManager.
     */
    private AudioManager audioManager;
    /**
     * Drives updateProgress every 100 ms; onDestroy removes the pending callback.
     */
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable = () -> {
        updateProgress();
    };
    /**
     * Content URI returned by the MediaStore insert in finishSave. It is kept in a field because a
     * return from the write-settings screen goes through onActivityResult, which still needs it.
     */
    private Uri resultUri;

    /**
     * Decodes the audio file off the main thread, passing progress to the listener built in
     * loadSound, and hands the result back to the main thread.
     */
    private class LoadThread extends Thread {
        @NonNull
        final SoundFile.ProgressListener listener;

        LoadThread(SoundFile.ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {

            try {
                // The listener's return value controls whether decoding continues, so a cancelled
                // dialog makes this call return early.
                soundFile = SoundFile.create(file.getAbsolutePath(), listener);
                // A null result is treated as an unsupported format. The message uses the last
                // dot-separated part of the lowercased name: "Song.MP3" reports "mp3", while a
                // name with no dot gets the no-extension message.
                if (soundFile == null) {
                    progressDialog.dismiss();
                    String[] components = file.getName().toLowerCase(Locale.getDefault()).split("\\.");
                    String result;

                    if (components.length < 2) {
                        result = getString(R.string.no_extension_error);
                    } else {
                        result = getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                    }
                    // showFailure builds a dialog, which has to happen on the main thread.
                    handler.post(() -> showFailure(result));

                    return;
                }

                progressDialog.dismiss();
                // loading is false only if the user cancelled the dialog, in which case the editor
                // closes instead of showing the waveform.
                if (loading) {
                    handler.post(() -> onSoundLoaded());

                } else {
                    finish();
                }

            } catch (Exception e) {
                // Any exception while decoding ends in the generic read error dialog.
                progressDialog.dismiss();
                e.printStackTrace();

                handler.post(() -> {
                    showFailure(getString(R.string.read_error));
                });
            }
        }
    }

    /**
     * Only one button reflects the playing state at a time: previewActive picks the preview button
     * or the main one. Stopping resets both. The content descriptions also serve as state, because
     * updateTimerPreview checks the preview button's description.
     */
    private void updatePlayButtons() {
        if (playing) {
            if (previewActive) {
                mPlayPreview.setImageResource(R.drawable.mobi_sdk_stop);
                mPlayPreview.setContentDescription(getString(R.string.stop));
            } else {
                mPlayButton.setBackgroundResource(R.drawable.btn_pause_selector);
                mPlayButton.setContentDescription(getString(R.string.stop));
            }
        } else {
            mPlayPreview.setImageResource(R.drawable.play);
            mPlayButton.setBackgroundResource(R.drawable.btn_play_selector);

            mPlayPreview.setContentDescription(getString(R.string.play));
            mPlayButton.setContentDescription(getString(R.string.play));

            // Must follow the description reset above, since updateTimerPreview does nothing while
            // the preview button is described as stop.
            updateTimerPreview();
        }
    }

    /**
     * Reads the zoom limits back from the waveform after each zoom, so a button is disabled at its
     * limit.
     */
    private void updateZoomButtons() {
        mZoomInButton.setEnabled(mWaveformView.canZoomIn());
        mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
    }

    // called when the sound file is loaded in a new thread.
    // It must be started on the ui tread - so is activated via a Runnable
    private void onSoundLoaded() {
        // give the WaveForm-View the values
        mWaveformView.setSoundFile(soundFile);
        // Runs on the main thread after LoadThread succeeds. It gives the decoded file to the
        // waveform, reads its pixel width, resets scroll and fling state and selects the first 15
        // seconds; for a 10-second file the end marker is then clamped to the end of the waveform.
        mWaveformView.setDensity(density);
        maxPos = mWaveformView.maxPos();

        // -1 forces the next periodicRunnable run to write the new positions into both fields.
        lastStartText = -1;
        lastEndText = -1;

        touchActive = false;
        offset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        initStartEndPositions(); // select from 0 to 15 seconds

        // when the end is bigger than the max
        if (endPos > maxPos) {
            endPos = maxPos;
        }

        // set the info text for file type, sample rate, bitrate and length
        infoText = soundFile.getFiletype() + ", " + soundFile.getSampleRate() + " Hz, "
                + soundFile.getAvgBitrateKbps() + " kbps, " + formatTime(maxPos) + " " + getString(R.string.time_seconds);

        // Redraws with the new selection and writes infoText into the info line.
        updateMarkers();
    }

    /**
     * Fetches the system audio service once and reuses it.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager;
    }

    /**
     * Pauses the player if it is running. It also rewinds the preview seek bar and timer, clears
     * the PlaybackState flags and offset, and hides the waveform's play cursor by passing -1.
     */
    private synchronized void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mSeekbar.setProgress(0);
        mTimerCurrentPreview.setText("0.00");
        mPlaybackState.setOffset(0);
        mPlaybackState.setSecondPart(false);
        mPlaybackState.setPreviewPlaying(false);
        mWaveformView.setPlayback(-1);
        playing = false;
        updatePlayButtons();
    }

    /**
     * Sets up a fresh load of filePath: metadata for the title, a cancellable progress dialog,
     * then two threads, one preparing the MediaPlayer and one decoding the waveform data. The two
     * run independently, so the playback code checks mediaPlayer for null, and onSoundLoaded needs
     * only the decoded file.
     */
    private void loadSound() {
        file = new File(filePath);

        // Keeps the dot, e.g. ".mp3"; saveFile appends it to the output name, so the new file gets
        // the source's extension.
        extension = getExtension(filePath);
        SongMetadata metadata = new SongMetadata(this, filePath);
        title = metadata.title;
        artist = metadata.artist;

        // Title and artist are joined as "Title - Artist"; the artist part is left out when it is
        // missing or empty.
        String titleLabel = title;
        if (artist != null && artist.length() > 0) {
            titleLabel += " - " + artist;
        }
        setTitle(titleLabel);

        loadingLastUpdateTime = System.currentTimeMillis();
        // Set before the dialog and the load thread exist, because the load listener returns it
        // from its first progress call.
        loading = true;

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        // Cancelling only flips loading; the load thread notices it through its progress listener.
        progressDialog.setOnCancelListener((d) -> loading = false);
        progressDialog.show();
        previewing = false;
        // create the media player in a background thread

        Thread threadMediaPlayer = new Thread(() -> {
            System.out.println("Seek test done, creating media player.");
            try {
                // Prepares the player off the main thread because prepare blocks while the file is
                // opened; an IOException is posted to the main thread as a read error.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener((mediaPlayer) -> {
                    // Once the duration is known, both time fields get a TimeInputFilter bounded
                    // by 0 and the duration in milliseconds.
                    mStartText.setFilters(new InputFilter[]{new TimeInputFilter(0d, mediaPlayer.getDuration())});
                    mEndText.setFilters(new InputFilter[]{new TimeInputFilter(0d, mediaPlayer.getDuration())});
                });
                mediaPlayer.prepare();

            } catch (IOException e) {
                handler.post(() -> showFailure(getString(R.string.read_error)));

            }

        });
        threadMediaPlayer.start();

        // set up soundLoader Thread
        final LoadThread loadThread = new LoadThread(d -> {
                    // Progress listener: d is the fraction decoded, so with a dialog maximum of
                    // 100, d = 0.42 sets 42. Returning loading lets a cancel stop the decode.
                    long now = System.currentTimeMillis();
                    if (now - loadingLastUpdateTime > 100) {
                        progressDialog.setProgress((int) (progressDialog.getMax() * d));
                        loadingLastUpdateTime = now;
                    }
                    return loading;
                }
        );

        // loading the sound file
        loadThread.start();

    }

    /**
     * Inflates and binds the layout and wires the seek bar, waveform and marker listeners. It runs
     * before loadSound in onCreate, so soundFile is normally still null here and maxPos stays 0
     * until onSoundLoaded fills it in.
     */
    private void initViews() {

        setContentView(R.layout.editor);
        ButterKnife.bind(this);
        // Sets the initial play icons as soon as the buttons are bound.
        updatePlayButtons();

        setSupportActionBar(mToolbar);
        applyTheme(findViewById(R.id.container));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        // 10 dp in pixels: with a density of 2.0 each margin is 20 pixels.
        markerTopMargin = (int) (10 * density);
        markerBottomMargin = (int) (10 * density);

        // Keeps the zoom buttons drawn above the waveform they overlap.
        mZoomInButton.bringToFront();
        mZoomOutButton.bringToFront();

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar counts whole seconds; the player and PlaybackState count ms.
                    // Outside trim, moving the seek bar can switch parts. Type 0 restarts the
                    // first part and type 2 restarts the second. In the second part, the seek
                    // target is converted to the player's timeline by subtracting the
                    // PlaybackState offset.
                    progress *= 1000;
                    int playbackType = mPlaybackState.getPart(progress);
                    switch (mode) {
                        case MODE_TRIM:
                            // A trim preview has one part, so the seek target is passed to the
                            // player as it is.
                            mediaPlayer.seekTo(progress);
                            break;
                        case MODE_REPLACE:
                            if (playbackType == 0) {
                                mPlaybackState.setSecondPart(false);
                                // Clearing playing first makes playCutMiddlePreview start the
                                // first part again, from the beginning to the start marker,
                                // instead of treating the call as a stop request.
                                playing = false;
                                mPlaybackState.setContinuous(true);
                                playCutMiddlePreview(mPlaybackState.isContinuous(),
                                        0, 0, startPos);
                                if (mPlaybackState.isSecondPart()) {
                                    mediaPlayer.seekTo(progress - mPlaybackState.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (playbackType == 1) {
                                if (mPlaybackState.isSecondPart()) {
                                    mediaPlayer.seekTo(progress - mPlaybackState.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (playbackType == 2) {
                                // For the second part the preview routine plays the audio after
                                // the end marker, and the seek below then lands inside it, shifted
                                // by the PlaybackState offset.
                                mPlaybackState.setSecondPart(true);
                                playing = false;
                                mPlaybackState.setContinuous(false);
                                playCutMiddlePreview(mPlaybackState.isContinuous(),
                                        0, endPos, maxPos);
                                if (mPlaybackState.isSecondPart()) {
                                    mediaPlayer.seekTo(progress - mPlaybackState.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }

                            break;
                        case MODE_DUPLICATE:
                            if (playbackType == 0) {
                                mPlaybackState.setSecondPart(false);
                                // As in cut-middle mode, playing is cleared first so
                                // playDuplicatePreview restarts the first part, here from the
                                // beginning to the end marker, instead of toggling playback off.
                                playing = false;
                                mPlaybackState.setContinuous(true);
                                playDuplicatePreview(mPlaybackState.isContinuous(),
                                        0, 0, endPos);
                                if (mPlaybackState.isSecondPart()) {
                                    mediaPlayer.seekTo(progress - mPlaybackState.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (playbackType == 1) {
                                if (mPlaybackState.isSecondPart()) {
                                    mediaPlayer.seekTo(progress - mPlaybackState.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            } else if (playbackType == 2) {
                                mPlaybackState.setSecondPart(true);
                                playing = false;
                                mPlaybackState.setContinuous(false);
                                playDuplicatePreview(mPlaybackState.isContinuous(),
                                        0, startPos, maxPos);
                                if (mPlaybackState.isSecondPart()) {
                                    mediaPlayer.seekTo(progress - mPlaybackState.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        updatePlayButtons();
        mWaveformView.setListener(this);

        // make a valid startPos and endPos of mWaveFormView from the soundFile
        maxPos = 0;
        lastStartText = -1;
        lastEndText = -1;
        // Applies only when a decoded file already exists and the waveform does not have it yet.
        if (soundFile != null && !mWaveformView.hasSoundFile()) {
            mWaveformView.setSoundFile(soundFile);
            mWaveformView.setDensity(density);
            maxPos = mWaveformView.maxPos();
        }

        mStartMarker.setListener(this);
        // Markers start fully visible; updateMarkers hides one with alpha 0 when it scrolls off
        // the left edge.
        mStartMarker.setAlpha(0xFF);
        // Focusable, so the requestFocus calls from the fast-forward and rewind buttons can land
        // on a marker.
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        startMarkerShown = true;

        mEndMarker.setListener(this);
        mEndMarker.setAlpha(0xFF);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        endMarkerShown = true;

        // set the new markers so the Views get informed
        updateMarkers();
    }

    /**
     * Stops any playback first, then opens the save dialog. The dialog replies with a Message
     * whose arg1 is the save category and whose obj is the chosen title, and that reply starts
     * saveFile.
     */
    private void showSaveDialog() {
        if (playing) {
            stopPlayback();
        }
        new FileSaveDialog(this, title, Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message response) {
                saveType = response.arg1;
                saveFile((CharSequence) response.obj);
            }
        })).show();
    }

    /**
     * Asks for lasting focus on the music stream; the play paths set playing either way but start
     * the player only when the request is granted.
     */
    private boolean requestAudioFocus() {
        int result = getAudioManager().requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // Default selection: from 0 to 15 seconds
    private void initStartEndPositions() {
        // Sets the default selection to 0 through 15 seconds, converted to pixels at the current
        // zoom.
        startPos = mWaveformView.secondsToPixels(0.0);
        endPos = mWaveformView.secondsToPixels(15.0);
    }


    /**
     * Moves the preview seek bar and timer to the current position, then reposts itself 100 ms
     * later. In the second part the player counts from 0 at the start of its data, so the
     * PlaybackState offset is added: with an offset of 8000 ms and the player at 2500 ms, the bar
     * shows 10 seconds.
     */
    private void updateProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && mPlaybackState.isPreviewPlaying()) {
            int currentPosition = mPlaybackState.isSecondPart()
                    ? mediaPlayer.getCurrentPosition() + mPlaybackState.getOffset()
                    : mediaPlayer.getCurrentPosition();
            int seconds = currentPosition / 1000;
            mSeekbar.setProgress(seconds);
            mTimerCurrentPreview.setText(formatSeconds(seconds));
        }
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Reports success with an empty result intent and closes the editor.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Shows the result length only while the preview button is not described as stop. Trim gives
     * end minus start, cut-middle gives the whole length minus the selection, and duplicate adds
     * the selection: a 60-second file with a 3-to-18-second selection gives 15.00, 45.00 and
     * 75.00.
     */
    private void updateTimerPreview() {
        String text = "00:00";
        if (mPlayPreview.getContentDescription() != null && !mPlayPreview.getContentDescription().equals(getString(R.string.stop))) {
            switch (mode) {
                case MODE_TRIM:
                    text = formatTime(endPos - startPos);
                    break;
                case MODE_REPLACE:
                    text = formatTime(maxPos - (endPos - startPos));
                    break;
                case MODE_DUPLICATE:
                    text = formatTime(maxPos + endPos - startPos);
                    break;
            }
            mTimerPreview.setText(text);

            try {
                // The seek-bar maximum is the whole-second part of that text, so "45.00" gives 45;
                // an empty text before the waveform is ready fails to parse and the exception is
                // caught.
                mSeekbar.setMax((int) Double.parseDouble(text));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Scrolls so the end marker sits in the middle of the view and redraws; setOffsetForEnd sets
     * the same target without redrawing.
     */
    private void centerEndMarker() {
        setOffsetAndUpdate(endPos - viewWidth / 2);
    }

    private void setOffsetForEnd() {
        setOffset(endPos - (viewWidth / 2));
    }

    private void centerStartMarker() {
        setOffsetAndUpdate(startPos - viewWidth / 2);
    }

    private void setOffsetForStart() {
        setOffset(startPos - (viewWidth / 2));
    }

    /**
     * Clears all three mode buttons to the light background, then highlights the current mode; an
     * unknown mode highlights trim.
     */
    private void updateModeBackgrounds() {
        mTrim.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mMiddle.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mDuplicate.setBackgroundResource(R.drawable.bg_kind_light_editor);
        switch (mode) {
            case MODE_TRIM:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case MODE_REPLACE:
                mMiddle.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case MODE_DUPLICATE:
                mDuplicate.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            default:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
        }
    }

    // This is called when the startMarker and endPos markers are initialized or moved,
    // when the startTime or endTime text is changed, or when the zoom level changed.
    private synchronized void updateMarkers() {
        // While playing, the play cursor and the scroll follow the player: its position plus
        // playbackOffset gives the file position in milliseconds, which is converted to pixels and
        // centred. Non-continuous playback stops here once it reaches playEnd; continuous playback
        // runs until the player completes.
        if (playing) {
            int now = mediaPlayer.getCurrentPosition() + playbackOffset;
            int frames = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(frames);
            setOffset(frames - (viewWidth / 2));
            if (now >= playEnd && !mPlaybackState.isContinuous()) {
                stopPlayback();
            }
        }
        if (!touchActive) {
            // A fling moves the view by a thirtieth of its velocity per call while the velocity
            // decays by 80: at 900 the view moves 30 pixels, then 27 at 820, and so on until the
            // velocity is within 80 of zero. Hitting either edge ends the fling at once.
            if (flingVelocity != 0) {
                int offsetDelta = flingVelocity / 30;

                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }

                offset += offsetDelta;

                if ((offset + (viewWidth / 2)) > maxPos) {
                    offset = maxPos - (viewWidth / 2);
                    flingVelocity = 0;
                }

                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }

                targetOffset = offset;
            } else {
                // Without a fling the view eases toward targetOffset, moving a tenth of the gap
                // per call and at least one pixel: from 250 pixels away it moves 25, then 22, then
                // 20, and so on.
                int offsetDelta = targetOffset - offset;

                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                offset += offsetDelta;
            }

        }
        // The waveform gets the selection and scroll on every call, and invalidate leads to
        // onWaveformDraw, which may call this method again.
        mWaveformView.setParameters(startPos, endPos, offset);
        mWaveformView.invalidate();
        mStartMarker.setContentDescription(getString(R.string.start_marker) + " " + formatTime(startPos));
        mEndMarker.setContentDescription(getString(R.string.end_marker) + " " + formatTime(endPos));
        // Each marker is centred on its pixel position relative to the scroll offset. A marker
        // that has moved entirely off the left edge is hidden and parked at x 0; one that comes
        // back is shown again through the handler.
        int startX = startPos - offset - mStartMarker.getWidth() / 2;

        if (startX + mStartMarker.getWidth() >= 0) {
            if (!startMarkerShown) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMarkerShown = true;
                        mStartMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (startMarkerShown) {
                mStartMarker.setAlpha(0f);
                startMarkerShown = false;
            }
            startX = 0;
        }

        int endX = endPos - offset - mEndMarker.getWidth() / 2;

        if (endX + mEndMarker.getWidth() >= 0) {
            if (!endMarkerShown) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endMarkerShown = true;
                        mEndMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (endMarkerShown) {
                mEndMarker.setAlpha(0f);
                endMarkerShown = false;
            }
            endX = 0;
        }

        // set the layoutParams for the markers

        RelativeLayout.LayoutParams startLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startLayoutParams.setMargins(startX, markerTopMargin, -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(startLayoutParams);

        RelativeLayout.LayoutParams endLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The end marker sits at the bottom of the waveform area, raised by its own height and the
        // bottom margin from the waveform's measured height.
        endLayoutParams.setMargins(endX, mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - markerBottomMargin, -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mEndMarker.setLayoutParams(endLayoutParams);

        // Also refreshes the action bar, the song name and the info line on every call. The song
        // name is looked up by path in the library database, and any exception from that lookup is
        // printed and ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            try {
                mAudioName.setText(DatabaseManager.getInstance().getDaoHelper().getSongByPath(filePath).title);
                mInfo.setText(infoText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Starts playback from the given waveform position, or stops it if already playing
    private void startPlayback(int offset) {
        // Toggles playback: a call while playing only stops. Otherwise it plays from the given
        // pixel to a boundary chosen by where it starts: from before the start marker it stops at
        // the start marker, from after the end marker at the end of the file, and from inside the
        // selection at the end marker.
        synchronized (this) {
            if (playing) {
                stopPlayback();
                return;
            }

            if (mediaPlayer == null) {
                // not initialized
                return;
            }

            try {
                playStart = mWaveformView.pixelsToMillisecs(offset);

                if (offset < startPos) {
                    playEnd = mWaveformView.pixelsToMillisecs(startPos);
                } else {
                    if (offset > endPos) {
                        playEnd = mWaveformView.pixelsToMillisecs(maxPos);
                    } else {
                        playEnd = mWaveformView.pixelsToMillisecs(endPos);
                    }
                }

                playbackOffset = 0;
                // Millisecond times become frame indexes and then seekable byte offsets in the
                // file, which lets a preview play only a slice.
                int startFrame = mWaveformView.secondsToFrames(playStart * 0.001);
                int endFrame = mWaveformView.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.getSeekableFrameOffset(startFrame);
                int endByte = soundFile.getSeekableFrameOffset(endFrame);

                // Main playback reloads the whole file, so the player's clock is the file's clock
                // and playbackOffset stays 0.
                if (!previewing) {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepare();
                    mSeekbar.setMax(mediaPlayer.getDuration());
                    playbackOffset = 0;
                    updateProgress();
                } else {
                    if (previewing) {
                        // A preview gives the player only the bytes from startByte to endByte, so
                        // its position 0 is playStart and playbackOffset becomes playStart. If
                        // that throws, the whole file is loaded again with offset 0. Negative or
                        // out-of-order offsets leave the player as it was.
                        if (startByte >= 0 && endByte >= 0 && endByte > startByte) {
                            try {
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                FileInputStream fis = new FileInputStream(file.getAbsolutePath());
                                mediaPlayer.setDataSource(
                                        fis.getFD(),
                                        startByte,
                                        endByte - startByte);
                                mediaPlayer.prepare();
                                playbackOffset = playStart;
                            } catch (Exception e) {
                                System.out.println("Exception trying to play file subset");
                                mediaPlayer.reset();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(file.getAbsolutePath());
                                mediaPlayer.prepare();
                                playbackOffset = 0;
                            }
                        }
                    }
                }

                if (previewActive) {
                    mPlaybackState.setPreviewPlaying(true);
                }

                playing = true;

                // Only a whole-file player needs to seek to playStart; a byte-range player already
                // begins there.
                if (playbackOffset == 0) {
                    mediaPlayer.seekTo(playStart);
                }

                if (requestAudioFocus()) {
                    mediaPlayer.start();
                }

                // Reaching the end of the player's data stops playback and resets the preview
                // state.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mp) {
                        stopPlayback();
                    }
                });

                updateMarkers();
                updatePlayButtons();

                updateProgress();

            } catch (Exception e) {
                // Any exception here shows the play error dialog, whose OK button closes the
                // editor.
                showResult(e, R.string.play_error);
            }
        }
    }

    /**
     * Sets the scroll target and redraws at once; setOffset alone leaves the move to the next draw
     * callback.
     */
    private void setOffsetAndUpdate(int offset) {
        setOffset(offset);
        updateMarkers();
    }

    /**
     * Ignored while a finger is down, so scroll targets do not override a drag. Otherwise it
     * clamps the target so the view's centre stays on the waveform: with maxPos 1000 and a
     * 400-pixel view, a target of 900 becomes 800 and -50 becomes 0.
     */
    private void setOffset(int offset) {
        if (!touchActive) {
            targetOffset = offset;
            if (targetOffset + viewWidth / 2 > maxPos) {
                targetOffset = maxPos - viewWidth / 2;
            }
            if (targetOffset < 0) {
                targetOffset = 0;
            }
        }
    }

    /**
     * Limits a pixel position to the range 0 to maxPos.
     */
    private int clampPosition(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > maxPos) {
            return maxPos;
        }
        return value;
    }

    /**
     * Converts a pixel position to seconds text; before the waveform is initialised it returns an
     * empty string.
     */
    private String formatTime(int i) {
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatSeconds(mWaveformView.pixelsToSeconds(i));
        }
        return "";
    }

    /**
     * Rounds to hundredths and prints two digits after the dot: 2.5 gives "2.50", 2.05 gives
     * "2.05", and 2.996 rounds to 100 hundredths, which carries into the seconds to give "3.00".
     */
    private String formatSeconds(double s) {
        int sec = (int) s;
        int hundredths = (int) (100 * (s - sec) + 0.5);
        if (hundredths >= 100) {
            sec++;
            hundredths -= 100;
            if (hundredths < 10) {
                // Tweak for 2.299999 seconds or 2.6 seconds
                hundredths *= 10;
            }
        }
        if (hundredths < 10) {
            return sec + ".0" + hundredths;
        } else {
            return sec + "." + hundredths;
        }
    }

    /**
     * Returns everything from the last dot, dot included, e.g. ".mp3" for "/music/a.b.mp3"; a path
     * with no dot gets ".null".
     */
    private String getExtension(String path) {
        if (path.contains(".")) {
            return path.substring(path.lastIndexOf('.'), path.length());
        }
        return ".null";
    }


    // #########  This group of methods are available by implementing interfaces of Widgets ########

    // WaveformListener
    @Override
    public void onWaveformTouchMove(float px) {
        // Drags move the view against the finger, measured from the offset saved at touch-down:
        // starting at x 300 with offset 100, a finger at 250 gives offset 150.
        offset = clampPosition((int) (savedOffset + (touchStartX - px)));
        updateMarkers();
    }

    // WaveformListener
    @Override
    public void onWaveformFling(float v) {
        // Ends the touch and passes the velocity, negated because the content moves against the
        // finger, to the fling decay in updateMarkers; targetOffset is synced so easing does not
        // pull the view back.
        touchActive = false;
        targetOffset = offset;
        flingVelocity = (int) (-v);
        updateMarkers();
    }

    // WaveformListener
    @Override
    public void onWaveformTouchStart(float px) {
        // Remembers where and when the touch began, so move events and the tap test in
        // onWaveformTouchEnd measure from here, and cancels any running fling.
        this.touchActive = true;
        this.touchStartX = px;
        this.savedOffset = offset;
        this.flingVelocity = 0;
        this.touchDownTime = System.currentTimeMillis();
    }

    // WaveformListener
    @Override
    public void onWaveformTouchEnd() {
        // A release within 300 ms counts as a tap. While playing, a tap inside playStart to
        // playEnd seeks there, subtracting playbackOffset to reach the player's own timeline, and
        // a tap outside stops; when stopped, a tap starts normal playback from the tapped pixel.
        touchActive = false;
        targetOffset = offset;

        if (System.currentTimeMillis() - touchDownTime < 300) {
            // This is a touch
            if (playing) {
                int position = mWaveformView.pixelsToMillisecs((int) (touchStartX + offset));
                if (position >= playStart && position < playEnd) {
                    mediaPlayer.seekTo(position - playbackOffset);
                } else {
                    stopPlayback();
                }
            } else { // start the playback
                mPlaybackState.setPreviewPlaying(false);
                startPlayback((int) (touchStartX + offset));
            }
        }
    }

    // WaveformListener
    @Override
    public void onWaveformDraw() {
        viewWidth = mWaveformView.getMeasuredWidth();
        // Each updateMarkers call invalidates the waveform, and the next draw calls back here.
        // This keeps frames coming for as long as the view is easing toward targetOffset, playing,
        // or flinging. markerMoved pauses the easing while a key is moving a marker; onMarkerReleased
        // and onMarkerFocused clear it.
        if (targetOffset != offset && !markerMoved) {
            updateMarkers();
        } else if (playing) {
            updateMarkers();
        } else if (flingVelocity != 0) {
            updateMarkers();
        }
    }

    @Override
    public void onMarkerDraw() {
    }

    @Override
    public void onMarkerReleased() {
        // Ends a key-driven marker move, so onWaveformDraw resumes easing the view.
        markerMoved = false;
        updateMarkers();
    }

    @Override
    public void onMarkerTouchDown(MarkerView marker, float x) {
        // Starts a marker drag: marks the touch active, so setOffset ignores scroll targets, and
        // saves both positions, so moves apply the total travel. It also hides the soft keyboard.
        touchActive = true;
        touchStartX = x;
        savedStart = startPos;
        savedEnd = endPos;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void onMarkerMoved(MarkerView marker, float x) {
        // Dragging the start marker shifts the whole selection by the finger travel, keeping its
        // length unless an edge clamps it: saved positions 100 and 300 with a travel of 50 give
        // 150 and 350. Dragging the end marker moves only the end, and not below the start.
        float delta = x - touchStartX;
        if (marker == mStartMarker) {
            startPos = clampPosition((int) (savedStart + delta));
            endPos = clampPosition((int) (savedEnd + delta));
        } else {
            endPos = clampPosition((int) (savedEnd + delta));
            if (endPos < startPos) {
                endPos = startPos;
            }
        }
        updateMarkers();
    }

    @Override
    public void onMarkerTouchUp(MarkerView marker) {
        // Once the finger lifts, the view scrolls to centre the marker that was dragged.
        touchActive = false;
        if (marker == mStartMarker) {
            centerStartMarker();
        } else {
            centerEndMarker();
        }
    }

    // moves the marker to the right by the given amount
    @Override
    public void moveRight(MarkerView marker, int velocity) {
        // Moving the start marker carries the end marker by the same distance, both clamped at
        // maxPos; the end marker alone is clamped at maxPos. markerMoved stops the draw callback
        // from easing while keys repeat.
        markerMoved = true;
        if (marker == mStartMarker) {
            int saveStart = startPos;
            startPos += velocity;
            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos += startPos - saveStart;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            centerStartMarker();
        }
        if (marker == mEndMarker) {
            endPos += velocity;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            centerEndMarker();
        }
        updateMarkers();
    }

    // moves the marker to the left by the given amount
    @Override
    public void moveLeft(MarkerView marker, int velocity) {
        // Moving the start left shifts the end by the distance actually moved after clamping: with
        // the start at 5 and a velocity of 10, the start stops at 0 and the end moves back 5. When
        // the end already sits on the start, moving the end marker pushes both left together.
        markerMoved = true;
        if (marker == mStartMarker) {
            int saveStart = startPos;
            startPos = clampPosition(saveStart - velocity);
            endPos = clampPosition(endPos - (saveStart - startPos));
            centerStartMarker();
        }
        if (marker == mEndMarker) {
            if (endPos == startPos) {
                startPos = clampPosition(startPos - velocity);
                endPos = startPos;
            } else {
                endPos = clampPosition(endPos - velocity);
            }
            centerEndMarker();
        }
        updateMarkers();
    }

    @Override
    public void onMarkerCenter(MarkerView marker) {
    }

    @OnTextChanged(R.id.starttext)
    public void onStartTextChanged(Editable editable) {
        // Fires for programmatic updates too, but re-parses only when the field has focus, so the
        // periodic refresh does not feed back into startPos. Text that does not parse leaves the
        // marker where it is, and the start-after-end check runs two seconds after the last edit.
        focusedText = mStartText;
        textHandler.removeCallbacks(updateTextRunnable);
        if (mStartText.hasFocus()) {
            try {
                startPos = mWaveformView.secondsToPixels(
                        Double.parseDouble(mStartText.getText().toString()));
                updateMarkers();
            } catch (NumberFormatException e) {
            }
        }
        textHandler.postDelayed(updateTextRunnable, 2000); // 2 seconds
        updateTimerPreview();
    }

    @OnTextChanged(R.id.endtext)
    public void onEndTextChanged(Editable editable) {
        // Works like the start field, except that a time past the end of the file puts the end
        // marker at maxPos.
        focusedText = mEndText;
        textHandler.removeCallbacks(updateTextRunnable);
        if (mEndText.hasFocus()) {
            try {
                if (maxPos < mWaveformView.secondsToPixels(
                        Double.parseDouble(mEndText.getText().toString()))) {
                    endPos = maxPos;
                } else {
                    endPos = mWaveformView.secondsToPixels(
                            Double.parseDouble(mEndText.getText().toString()));
                }
                updateMarkers();
            } catch (NumberFormatException e) {
            }
        }
        textHandler.postDelayed(updateTextRunnable, 2000); // 2 seconds
        updateTimerPreview();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 only closes the editor with success. The two write-settings codes set the
        // default ringtone or notification sound to resultUri if permission was granted, otherwise
        // a toast reports the denial and the editor stays open. Any other code is a picked file: a
        // cancel or missing data closes the editor, and a result is resolved to a file path and
        // loaded.
        if (requestCode == 2) {
            finishWithResult();
        } else if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, resultUri);
                    ToastUtils.showToast(RingtoneEditActivity.this, R.string.default_ringtone_success_message);
                    finishWithResult();
                } else {
                    ToastUtils.showToast(RingtoneEditActivity.this, R.string.lbl_alert_write_settings_has_been_denied);
                }
            }
        } else if (requestCode == REQUEST_WRITE_SETTINGS_NOTIFICATION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, resultUri);
                    ToastUtils.showToast(RingtoneEditActivity.this, R.string.default_ringtone_success_message);
                    finishWithResult();
                } else {
                    ToastUtils.showToast(RingtoneEditActivity.this, R.string.lbl_alert_write_settings_has_been_denied);
                }
            }
        } else {

            // retrieved a new file
            if (resultCode != RESULT_OK || data == null) {
                finish();
            } else {
                tempUri = data.getData();
                tempPath = getPathFromUri(tempUri);
                filePath = tempPath;
                loadSound();
            }
        }
    }

    @Override
    @OnClick({R.id.play, R.id.ffwd, R.id.rew, R.id.btn_save_preview, R.id.end_time_back, R.id.start_time_back, R.id.start_time_ahead, R.id.end_time_ahead})
    public void onClick(View v) {
        // Main play: stops a running preview, switches to whole-file playback and starts at pixel
        // 0. Continuous is set, so updateMarkers does not stop at playEnd and playback runs until
        // the player completes; if main playback is already running, startPlayback takes the call
        // as a stop.
        if (v.getId() == R.id.play) {
            if (playing && previewActive) {
                stopPlayback();
            }

            previewing = false;
            previewActive = false;
            mPlaybackState.setContinuous(true);
            startPlayback(0);
        } else if (v.getId() == R.id.ffwd) {
            if (playing) {
                // Jumps 5 s. The jump is held at playEnd, or at playStart when rewinding, only
                // while a preview is active. When not playing, the button moves focus to a marker
                // instead. Positions are in the whole file, so playbackOffset is added to the
                // player's position and taken off again for the seek.
                int newPos = mediaPlayer.getCurrentPosition() + playbackOffset + 5000;
                // Example: player at 12000 ms with playbackOffset 3000 gives 20000 after the jump;
                // during a preview with playEnd 18000 it is held at 18000, and the player seeks to
                // 15000.
                if (newPos > playEnd) {
                    if (previewActive) {
                        newPos = playEnd;
                    }
                }
                mediaPlayer.seekTo(newPos - playbackOffset);
            } else {
                // Focusing a marker scrolls to it through onMarkerFocused.
                mEndMarker.requestFocus();
                onMarkerFocused(mEndMarker);
            }
        } else if (v.getId() == R.id.rew) {
            if (playing) {
                int newPos = mediaPlayer.getCurrentPosition() + playbackOffset - 5000;
                if (newPos < playStart) {
                    if (previewActive) {
                        newPos = playStart;
                    }
                }
                mediaPlayer.seekTo(newPos - playbackOffset);
            } else {
                mStartMarker.requestFocus();
                onMarkerFocused(mStartMarker);
            }
        } else if (v.getId() == R.id.btn_save_preview) {
            showSaveDialog();
        } else if (v.getId() == R.id.start_time_back) {
            try {
                // Prefixing "0" lets an empty field parse as 0 and keeps "3.25" as 3.25. The value
                // steps by 0.01 seconds and not below 0, and commas from locales that use them as
                // the decimal mark are replaced by dots so the field parses again.
                double text = Double.parseDouble("0" + mStartText.getText().toString()) - 0.01;
                if (text < 0) {
                    text = 0;
                }
                startPos = mWaveformView.secondsToPixels(text);
                mStartText.setText(String.format("%.2f", text).replace(",", "."));
                updateTimerPreview();
                updateMarkers();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.end_time_back) {
            try {
                double text = Double.parseDouble("0" + mEndText.getText().toString()) - 0.01;
                if (text < 0) {
                    text = 0;
                }
                endPos = mWaveformView.secondsToPixels(text);
                mEndText.setText(String.format("%.2f", text).replace(",", "."));
                updateTimerPreview();
                updateMarkers();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.start_time_ahead) {
            try {
                double text = Double.parseDouble("0" + mStartText.getText().toString()) + 0.01;
                if (text < 0) {
                    text = 0;
                }
                startPos = mWaveformView.secondsToPixels(text);
                mStartText.setText(String.format("%.2f", text).replace(",", "."));
                updateTimerPreview();
                updateMarkers();
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.end_time_ahead) {
            try {
                // A step past the end of the file does nothing.
                double text = Double.parseDouble("0" + mEndText.getText().toString()) + 0.01;
                if (text < 0) {
                    text = 0;
                }
                if (maxPos < mWaveformView.secondsToPixels(text)) {
                    return;
                }
                endPos = mWaveformView.secondsToPixels(text);
                mEndText.setText(String.format("%.2f", text).replace(",", "."));
                updateTimerPreview();
                updateMarkers();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape lays the controls out in a 300 dp column beside the waveform area, whose width
        // is set to 0; portrait stacks both at full width.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llScreenEdit.setOrientation(LinearLayout.HORIZONTAL);
            svControl.getLayoutParams().width = UtilsLib.convertDPtoPixel(this, 300);
            rlWaveArea.getLayoutParams().width = 0;
        } else {
            llScreenEdit.setOrientation(LinearLayout.VERTICAL);
            rlWaveArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            svControl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        // The intent's data string is taken as the source file path. State is reset before
        // initViews, and the periodic field refresh starts before loadSound. The guide dialog is
        // shown while GuidePrefs reports it unchecked and its show count is below 3, and the count
        // goes up each time.
        super.onCreate(icicle);

        // Both start null, so onDestroy deletes nothing unless a picked file has set them.
        tempPath = null;
        tempUri = null;

        mediaPlayer = null;
        playing = false;

        filePath = getIntent().getData().toString();

        soundFile = null;

        markerMoved = false;
        mode = MODE_TRIM;
        handler = new Handler();

        mPlaybackState = new PlaybackState();

        initViews(); // inflate the view
        handler.postDelayed(periodicRunnable, 200);
        loadSound();
        updateTimerPreview();
        if (!GuidePrefs.isChecked(this) && GuidePrefs.getShowCount(this) < 3) {
            GuidePrefs.increaseShowCount(this);
            GuideDialog guideDialog = new GuideDialog(this, false);
            guideDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtone, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops both repeating runnables and the player, dismisses any progress dialog, and
        // removes the temporary file and its content entry when one was loaded; a failed delete
        // shows the delete error dialog.
        Log.i("RingtoneMaker", "EditActivity OnDestroy");
        handler.removeCallbacks(periodicRunnable);
        progressHandler.removeCallbacks(progressRunnable);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer = null;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // delete the temporary file
        if (tempPath != null) {
            try {
                if (!new File(tempPath).delete())
                    showResult(new Exception(), R.string.delete_tmp_error);

                getContentResolver().delete(tempUri, null, null);

            } catch (Exception e) {
                showResult(e, R.string.delete_tmp_error);
            }
        }

        super.onDestroy();
    }

    @OnClick(R.id.btn_duplicate)
    public void onDuplicate(View view) {
        // Each mode button sets the mode, highlights it, refreshes the preview length and stops
        // playback, so a running preview stops when the mode changes.
        mode = MODE_DUPLICATE;
        updateModeBackgrounds();
        updateTimerPreview();
        stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Space plays from the start marker, or stops playback if it is running.
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            mPlaybackState.setPreviewPlaying(false);
            startPlayback(startPos);
            return true;
        }

        return super.onKeyDown(keyCode, msg);
    }

    @OnClick(R.id.btn_middle)
    public void onMiddle(View view) {
        mode = MODE_REPLACE;
        updateModeBackgrounds();
        updateTimerPreview();
        stopPlayback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The guide item reopens the guide dialog; home cancels the result and closes the editor.
        if (item.getItemId() == R.id.act_guide) {
            GuideDialog guideDialog = new GuideDialog(this, true);
            guideDialog.show();
        }
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.play_preview)
    public void onPlayPreview(View view) {
        // Needs audio focus before anything changes. It stops main playback, turns on byte-range
        // previewing, then starts the preview for the mode. Trim plays from start to end and stops
        // at playEnd. Cut-middle and duplicate chain two parts, and the PlaybackState offset is
        // the preview time where the second part begins.
        if (!requestAudioFocus())
            return;

        if (playing && !previewActive) {
            stopPlayback();
        }
        previewing = true;
        previewActive = true;
        switch (mode) {
            case MODE_TRIM:
                mPlaybackState.setOffset(mWaveformView.pixelsToMillisecs(startPos));
                mPlaybackState.setContinuous(false);
                startPlayback(startPos);
                break;
            case MODE_REPLACE:
                int newOffset = mWaveformView.pixelsToMillisecs(maxPos) - (mWaveformView.pixelsToMillisecs(endPos) - mWaveformView.pixelsToMillisecs(startPos));
                // Cut-middle example: with a selection from 10 s to 25 s, the second part starts
                // at the file's 25 s but shows at 10 s on the seek bar.
                mPlaybackState.setOffset(mWaveformView.pixelsToMillisecs(startPos));
                mPlaybackState.setContinuous(true);
                playCutMiddlePreview(mPlaybackState.isContinuous(),
                        newOffset, 0, startPos);
                break;
            case MODE_DUPLICATE:
                newOffset = mWaveformView.pixelsToMillisecs(maxPos) + (mWaveformView.pixelsToMillisecs(endPos) - mWaveformView.pixelsToMillisecs(startPos));
                // Duplicate example: with a selection from 10 s to 25 s, the second part starts
                // again at the file's 10 s and shows at 25 s on the seek bar.
                mPlaybackState.setOffset(mWaveformView.pixelsToMillisecs(endPos));
                mPlaybackState.setContinuous(true);
                playDuplicatePreview(mPlaybackState.isContinuous(),
                        newOffset, 0, endPos
                );
                break;
            default:
                startPlayback(startPos);
                break;
        }
    }


    @OnTouch(R.id.seekbar_preview)
    public boolean onTouch(View v, MotionEvent event) {
        // The seek bar consumes its touches unless a preview is playing, so it can be dragged only
        // during a preview.
        return !mPlaybackState.isPreviewPlaying();
    }

    @OnClick(R.id.btn_trim)
    public void onTrim(View view) {
        mode = MODE_TRIM;
        updateModeBackgrounds();
        // A zero-length selection only triggers a warning; the mode still changes.
        if (startPos == endPos) {
            ToastUtils.showToast(RingtoneEditActivity.this, R.string.lbl_start_time_equal_end_time);
        }
        updateTimerPreview();
        stopPlayback();
    }


    @OnClick(R.id.zoom_in)
    public void startZoomIn(View view) {
        // Zooming changes the pixel scale, so the markers, width and scroll are read back from the
        // waveform afterwards.
        mWaveformView.zoomIn();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.maxPos();
        offset = mWaveformView.getOffset();
        targetOffset = offset;
        updateZoomButtons();
        updateMarkers();
    }


    @OnClick(R.id.zoom_out)
    public void startZoomOut(View view) {
        mWaveformView.zoomOut();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.maxPos();
        offset = mWaveformView.getOffset();
        targetOffset = offset;

        updateZoomButtons();
        updateMarkers();
    }


    // Plays the part before the start marker, then continues after the end marker
    @SuppressWarnings("deprecation")
    private void playCutMiddlePreview(final boolean fromStart, int position, int start, int end) {
        // Plays from the start pixel to the end pixel and, when fromStart is set, chains the audio
        // after the end marker on completion. A call while playing is a stop toggle. Callers pass
        // start 0, so the start-equals-startPos case means an empty first part, and playback jumps
        // straight to the second part; playing is cleared first so the nested call is not taken as
        // a stop.
        synchronized (this) {
            if (playing) {
                stopPlayback();
                return;
            } else if (mediaPlayer == null) {
                // not initialized
                return;
            }
            try {
                if (fromStart && start == startPos) {
                    playing = false;
                    playCutMiddlePreview(false, position, endPos, maxPos);
                    return;
                } else {
                    playStart = mWaveformView.pixelsToMillisecs(start);
                    playEnd = mWaveformView.pixelsToMillisecs(end);
                }
                playbackOffset = 0;

                int startFrame = mWaveformView.secondsToFrames(playStart * 0.001);
                int endFrame = mWaveformView.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.getSeekableFrameOffset(startFrame);
                int endByte = soundFile.getSeekableFrameOffset(endFrame);

                if (previewing) {
                    if (startByte >= 0 && endByte >= 0) {
                        try {
                            // A preview replaces the player with a new one for each part, fed only
                            // that part's byte range, so its clock starts at playStart, which
                            // playbackOffset records.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
                            mediaPlayer.setDataSource(
                                    fis.getFD(),
                                    startByte,
                                    endByte - startByte);
                            mediaPlayer.prepare();
                            playbackOffset = playStart;
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("Exception trying to play file subset");
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                            mediaPlayer.prepare();
                            playbackOffset = 0;
                        }
                    }
                }
                if (previewActive)
                    mPlaybackState.setPreviewPlaying(true);
                playing = true;

                if (playbackOffset == 0) {
                    mediaPlayer.seekTo(playStart);
                }
                if (requestAudioFocus()) {
                    mediaPlayer.start();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mp) {
                        // When the first part ends, the second part plays from the end marker to
                        // the end of the file with fromStart false, so its own completion stops
                        // playback.
                        if (fromStart) {
                            mPlaybackState.setSecondPart(true);
                            playing = false;
                            mPlaybackState.setContinuous(false);
                            playCutMiddlePreview(mPlaybackState.isContinuous(),
                                    0, endPos, maxPos);
                        } else
                            stopPlayback();
                    }
                });

                updateMarkers();
                updatePlayButtons();

                updateProgress();
            } catch (Exception e) {
                showResult(e, R.string.play_error);
            }
        }
    }

    @Override
    public void onMarkerFocused(MarkerView marker) {
        // Focusing a marker clears the key-move pause and sets the scroll target that centres that
        // marker.
        markerMoved = false;

        if (marker == mStartMarker) {
            setOffsetForStart();
        } else {
            setOffsetForEnd();
        }

        // Delay updaing the display because if this focus was in
        // response to a touch event, we want to receive the touch
        // event too before updating the display.
        handler.postDelayed(new Runnable() {
            public void run() {
                updateMarkers();
            }
        }, 100);
    }

    // Plays up to the end marker, then continues from the start marker
    @SuppressWarnings("deprecation")
    private void playDuplicatePreview(final boolean fromStart, int position, int start, int end) {
        // Plays from the start pixel to the end pixel and, when fromStart is set, repeats from the
        // start marker to the end of the file on completion. If the two markers coincide there is
        // nothing to repeat, so the whole file plays as a single part.
        synchronized (this) {
            if (playing) {
                stopPlayback();
                return;
            } else if (mediaPlayer == null) {
                // not initialized
                return;
            }
            try {
                if (fromStart && endPos == startPos) {
                    playing = false;
                    playDuplicatePreview(false, position, 0, maxPos);
                    return;
                } else {
                    playStart = mWaveformView.pixelsToMillisecs(start);
                    playEnd = mWaveformView.pixelsToMillisecs(end);
                }
                playbackOffset = 0;

                int startFrame = mWaveformView.secondsToFrames(playStart * 0.001);
                int endFrame = mWaveformView.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.getSeekableFrameOffset(startFrame);
                int endByte = soundFile.getSeekableFrameOffset(endFrame);

                if (previewing) {
                    if (startByte >= 0 && endByte >= 0) {
                        try {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(false);
                            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
                            mediaPlayer.setDataSource(
                                    fis.getFD(),
                                    startByte,
                                    endByte - startByte);
                            mediaPlayer.prepare();
                            playbackOffset = playStart;
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("Exception trying to play file subset");
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                            mediaPlayer.prepare();
                            playbackOffset = 0;
                        }
                    }
                }
                if (previewActive)
                    mPlaybackState.setPreviewPlaying(true);
                playing = true;

                if (playbackOffset == 0) {
                    mediaPlayer.seekTo(playStart);
                }
                if (requestAudioFocus()) {
                    mediaPlayer.start();
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer mp) {
                        // The second part runs from the start marker to the end of the file, which
                        // is what makes the selection sound twice.
                        if (fromStart) {
                            mPlaybackState.setSecondPart(true);
                            playing = false;
                            mPlaybackState.setContinuous(false);
                            playDuplicatePreview(mPlaybackState.isContinuous(), 0,
                                    startPos, maxPos);

                        } else
                            stopPlayback();
                    }
                });

                updateMarkers();
                updatePlayButtons();
                updateProgress();
            } catch (Exception e) {
                showResult(e, R.string.play_error);
            }
        }
    }

    // Utility Method to save File
    private void saveFile(CharSequence stitle) {
        // Converts the markers to seconds and frame ranges for the mode and starts SaveThread
        // behind a spinner the user cannot cancel. A start past the end is pulled onto the end.
        // Trim writes one range; cut-middle writes the beginning to the start and the end to the
        // file's end; duplicate writes the beginning to the end and then the start to the file's
        // end.
        String outPath = buildOutputPath(stitle, extension);
        int startFrame;
        int endFrame;
        int duration = 0;
        int secondStartFrame = 0;
        int secondEndFrame = 0;

        if (outPath == null) {
            showResult(new Exception(), R.string.no_unique_filename);
            return;
        }

        double startTime = mWaveformView.pixelsToSeconds(startPos);
        double endTime = mWaveformView.pixelsToSeconds(endPos);

        if (startTime > endTime) {
            startTime = endTime;
        }

        switch (mode) {
            case MODE_TRIM:
                startFrame = mWaveformView.secondsToFrames(startTime);
                endFrame = mWaveformView.secondsToFrames(endTime);
                // Trim rounds the duration to whole seconds: 3.2 to 18.0 seconds gives 14.8,
                // stored as 15.
                duration = (int) (endTime - startTime + 0.5);
                break;
            case MODE_REPLACE:
                double maxTime = mWaveformView.pixelsToSeconds(maxPos);
                startFrame = mWaveformView.secondsToFrames(0.0);
                endFrame = mWaveformView.secondsToFrames(startTime);
                secondStartFrame = mWaveformView.secondsToFrames(endTime);
                secondEndFrame = mWaveformView.secondsToFrames(maxTime);
                // Two-part durations are truncated instead of rounded: a 60.4-second file less a
                // 15-second cut gives 45.
                duration = (int) (maxTime - (endTime - startTime));
                break;
            case MODE_DUPLICATE:
                maxTime = mWaveformView.pixelsToSeconds(maxPos);
                startFrame = mWaveformView.secondsToFrames(0.0);
                endFrame = mWaveformView.secondsToFrames(endTime);
                secondStartFrame = mWaveformView.secondsToFrames(startTime);
                secondEndFrame = mWaveformView.secondsToFrames(maxTime);
                duration = (int) (maxTime + (endTime - startTime));
                break;
            default:
                startFrame = 0;
                endFrame = 0;
                duration = 0;
                secondStartFrame = 0;
                secondEndFrame = 0;
                break;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // do the saving in a new thread so we can update the screen
        SaveThread saveThread = new SaveThread(mode, outPath, startFrame, endFrame, secondStartFrame, secondEndFrame, stitle, duration);
        // SaveThread receives the first range and then the second range, and stores the second
        // pair in its startFrame and endFrame fields.
        saveThread.start();
    }

    // Utility Method to show Result
    private void showResult(@Nullable Exception exception, CharSequence message) {
        // A non-null exception means failure: the failure title and a cancelled result. Either way
        // the dialog can only be closed with OK, which finishes the editor.
        String title;

        if (exception != null) {
            title = getString(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getString(R.string.alert_title_success);
        }

        new AlertDialog.Builder(RingtoneEditActivity.this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (d, w) -> finish())
                .setCancelable(false)
                .show();

    }

    // show the result with a message from the resources
    private void showResult(Exception exception, int messageResourceId) {
        // Resolves the string resource and shows the same dialog.
        showResult(exception, getString(messageResourceId));
    }

    // Utility Method To Build Output Path
    private String buildOutputPath(CharSequence title, String extension) {
        // Picks the folder for saveType under external storage and creates it if needed, then
        // tries names until one cannot be opened for reading: "Song.mp3", then "Song1.mp3",
        // "Song2.mp3", and so on. The first name that fails to open is returned.
        String outPath;
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String path;
        switch (saveType) {
            case 0:
                path = sdcardPath + "/RingtoneMaker/music";
                break;
            case 1:
                path = sdcardPath + "/RingtoneMaker/alarms";
                break;
            case 2:
                path = sdcardPath + "/RingtoneMaker/notifications";
                break;
            case 3:
                path = sdcardPath + "/RingtoneMaker/ringtones";
                break;
            default:
                path = sdcardPath + "/RingtoneMaker/music";
                break;
        }

        File dir = new File(path);
        dir.mkdirs();

        String base = title.toString();
        int counter = 0;

        while (true) {
            if (counter > 0) {
                outPath = path + "/" + base + counter + extension;
            } else {
                outPath = path + "/" + base + extension;
            }

            try {
                new RandomAccessFile(new File(outPath), "r");
                counter += 1;
            } catch (Exception ex) {
                // we found a name not used yet
                return outPath;
            }
        }
    }

    // Writes the edited sound to the output file in the background
    private class SaveThread extends Thread {
        /**
         * Writes the edited audio on a background thread using the frame ranges from saveFile,
         * then hands the file to finishSave on the main thread. start and end hold the first
         * range; startFrame and endFrame hold the second.
         */
        private final CharSequence title;
        private final int duration;
        private final String path;
        private final int start;
        private final int end;
        private final int startFrame, endFrame;
        private final int mode;

        SaveThread(int mode, String path, int start, int end, int startFrame, int endFrame, CharSequence title, int duration) {
            this.path = path;
            this.start = start;
            this.end = end;
            this.title = title;
            this.duration = duration;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.mode = mode;
        }

        public void run() {
            File outFile = new File(path);
            try {
                switch (mode) {
                    case MODE_TRIM:
                        // The writers take a start frame and a frame count, so the end of each
                        // range is turned into a length.
                        soundFile.writeFile(outFile, start, end - start);
                        break;
                    case MODE_REPLACE:
                        soundFile.writeFileCutMiddle(outFile, start, end - start, startFrame, endFrame - startFrame);
                        break;
                    case MODE_DUPLICATE:
                        soundFile.writeFileDuplicate(outFile, start, end - start, startFrame, endFrame - startFrame);
                        break;
                }
                // Opens the written file again as a SoundFile before reporting success; an
                // exception here is reported like a write failure.
                SoundFile.create(path, d -> true);
                progressDialog.dismiss();

                // duration is in seconds and the MediaStore DURATION column is in milliseconds,
                // hence the factor of 1000.
                handler.post(() -> finishSave(title, path, outFile, duration * 1000));
            } catch (Exception e) {
                progressDialog.dismiss();
                CharSequence errorMessage;
                // A full disk is recognised only by the exception's message text; anything else
                // gets the generic write error.
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = getString(R.string.no_space_error);
                } else {
                    errorMessage = getString(R.string.write_error);
                }
                handler.post(() -> showFailure(errorMessage));
            }
        }
    }

    /**
     * Receives the choice from AfterSaveActionDialog for a saved ringtone. On API 23 and later,
     * make-default sets the ringtone directly if the app may write settings, or opens the
     * write-settings screen and continues in onActivityResult. Any other choice closes the editor
     * with success.
     */
    private class ResultHandler extends Handler {
        private final Uri uri;

        ResultHandler(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void handleMessage(Message response) {
            int action = response.arg1;
            if (action == R.id.button_make_default) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                        RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this, RingtoneManager.TYPE_RINGTONE, uri);
                        ToastUtils.showToast(RingtoneEditActivity.this, R.string.default_ringtone_success_message);
                        finishWithResult();
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                    }
                }
            } else {
                finishWithResult();
            }
        }
    }

    // Called when the save thread finishes. Adds the file into the media
    // provider and shows the next step to the user.
    private void finishSave(CharSequence title, String outPath, File outFile, int duration) {
        // Output of 512 bytes or less counts as a failed save: the file is deleted, an error is
        // shown and the editor stays open. Otherwise the file is recorded in MediaStore with its
        // path, title, size, MIME type, the app's artist name and duration, flagged by saveType,
        // e.g. 3 marks a ringtone. A save counter in preferences goes up by one. Music and alarm
        // saves end with a toast; a notification asks to become the default; a ringtone opens
        // AfterSaveActionDialog.
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(RingtoneEditActivity.this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        // Create the database record, pointing to the existing file path
        long fileSize = outFile.length();
        String mimeType = "audio/mpeg";
        String artist = "" + getString(R.string.artist_name);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, saveType == 2);
        values.put(MediaStore.Audio.Media.IS_ALARM, saveType == 1);
        values.put(MediaStore.Audio.Media.IS_MUSIC, saveType == 0);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, saveType == 3);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        resultUri = this.getContentResolver().insert(uri, values);
        setResult(RESULT_OK, new Intent().setData(resultUri));

        // store save data to preference
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        int saveSuccessCount = preferences.getInt("success_count", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("success_count", saveSuccessCount + 1);
        editor.commit();

        if (saveType != 0 && saveType != 1) {
            if (saveType == 2) {
                new AlertDialog.Builder(RingtoneEditActivity.this)
                        .setTitle(R.string.alert_title_success)
                        .setMessage(R.string.set_default_notification)
                        .setPositiveButton(R.string.alert_ok_button,
                                (d, w) -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                                            RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this, RingtoneManager.TYPE_NOTIFICATION, resultUri);
                                            ToastUtils.showToast(RingtoneEditActivity.this, R.string.default_ringtone_success_message);
                                            finishWithResult();
                                        } else {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            startActivityForResult(intent, REQUEST_WRITE_SETTINGS_NOTIFICATION);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.file_save_button_cancel,
                                (d, w) -> {
                                    finishWithResult();
                                })
                        .setCancelable(false)
                        .show();
                return;
            }
            new AfterSaveActionDialog(this, Message.obtain(new ResultHandler(resultUri))).show();
            return;
        }
        ToastUtils.showToast(RingtoneEditActivity.this, R.string.save_success_message);
        finishWithResult();
    }

    /**
     * Failure dialog whose only button cancels the result and closes the editor.
     */
    private void showFailure(CharSequence message) {
        new AlertDialog.Builder(RingtoneEditActivity.this)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button,
                        (d, w) -> {
                            setResult(RESULT_CANCELED, new Intent());
                            finish();
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Reads the DATA column of the first row returned for the URI; a query with no rows gives
     * null.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, "", null, null);
        if (cursor.getCount() == 0) {
            return null;
        }
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }

}
