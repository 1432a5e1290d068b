/*
 * Shows the current song and playback controls inside the lock screen. The constructor binds to
 * playback through PlaybackFacade after 500 ms, with this view as the ServiceConnection. onCreate
 * inflates and binds the views, shows a loading state and registers for player broadcasts. The
 * connection and each broadcast call the refresh methods, which read the song from preferences and
 * the queue and modes from PlaybackFacade. A handler loop updates the position every 250 ms while
 * playback is prepared, and onDestroy undoes the binding, loop and receiver.
 */
package com.elvarel.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.j.LifecycleLayout;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.player.fragments.playing.PlayingAdapter;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

public class LockScreenView extends LifecycleLayout implements ServiceConnection {

    /**
     * Length of the current song, set in refreshSongInfo and used as the total when
     * progressUpdater converts the position for the 0..100 progress bar.
     */
    private long duration;

    private View rootView;
    private Context context;
    private Unbinder unbinder;

    private @Nullable Song currentSong;
    private PlaybackFacade.ServiceBinding serviceToken;
    private LockScreenCallback unlockListener;
    @Nullable
    private PlayingAdapter playingAdapter;
    /**
     * Ensures the receiver is registered once and unregistered only if it was registered.
     */
    private boolean receiverRegistered;
    private PlayerStateReceiver playerStateReceiver;

    @BindView(R.id.iv_cover)
    ImageView ivCover;

    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;

    @BindView(R.id.tv_author)
    TextView tvSongArtist;

    @BindView(R.id.endTime)
    TextView tvDuration;

    @BindView(R.id.startTime)
    TextView tvPosition;

    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;

    @BindView(R.id.iv_play)
    AppCompatImageView ivPlay;

    @BindView(R.id.iv_shuffle)
    AppCompatImageView ivShuffle;

    @BindView(R.id.iv_repeat)
    AppCompatImageView ivRepeat;

    @BindView(R.id.tvMessage)
    TextView tvMessage;

    @BindView(R.id.rv_list_song)
    RecyclerView rvListSong;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.msg_no_song)
    TextView msgNoSong;

    @BindView(R.id.sb_volume)
    SeekBar sbVolume;

    @BindView(R.id.ll_control_music)
    LinearLayout llControlMusic;

    @BindView(R.id.fr_lock_screen)
    FrameLayout frLockScreen;

    private @Nullable Handler progressHandler = new Handler();
    /**
     * Used only for the delayed hide of tvMessage, so clearing all its callbacks cancels just that
     * timer.
     */
    private Handler messageHandler = new Handler();

    /**
     * Fills the song views only when the views are bound (unbinder set), a current song is stored
     * and the queue is non-empty; otherwise they keep their previous content. A successful fill
     * also restarts the progress loop and swaps the spinner for the controls. Any exception is
     * printed and dropped, leaving the previous state on screen.
     */
    private void refreshSongInfo() {
        try {
            currentSong = AppPreferences.getCurrentSong(context);
            if (currentSong != null && unbinder != null)
                if (PlaybackFacade.getQueue() != null && !PlaybackFacade.getQueue().isEmpty()) {
                    duration = currentSong.duration;

                    tvSongTitle.setText(currentSong.title);
                    tvSongTitle.setSelected(true);
                    tvSongArtist.setText(currentSong.artistName);
                    tvDuration.setText(ToastUtils.formatTime(duration));
                    ToastUtils.loadImage(context, currentSong.data, R.drawable.icon_music, ivCover);
                    if (playingAdapter != null) playingAdapter.notifyDataSetChanged();
                    updatePlayControls();
                    startProgressUpdates();
                    progressBar.setVisibility(View.GONE);
                    msgNoSong.setVisibility(View.GONE);
                    llControlMusic.setVisibility(View.VISIBLE);
                }
            if (PlaybackFacade.isLooping()) {
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRepeatIcon() {

        int mode = PlaybackFacade.getRepeatMode();

        // The repeat mode picks the icon: 0 off, 1 repeat, 2 repeat once. Any other value leaves
        // the icon unchanged.
        if (mode == 0) {
            ivRepeat.setImageResource(R.drawable.repeat_off);
        } else if (mode == 1) {
            ivRepeat.setImageResource(R.drawable.repeat);
        } else if (mode == 2) {
            ivRepeat.setImageResource(R.drawable.repeat_once);
        }
    }

    private void updateShuffleIcon() {
        int shuffleMode = PlaybackFacade.getShuffleMode();
        // Only a value of 1 shows shuffle as active.
        if (shuffleMode == 1) {
            ivShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            ivShuffle.setImageResource(R.drawable.shuffle);
        }
    }

    private void updatePlayControls() {
        // The button shows the action it would take: pause while playing, play otherwise.
        if (PlaybackFacade.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }

        updateShuffleIcon();
        updateRepeatIcon();
    }

    /**
     * Does nothing until the views are bound. A null or empty queue shows the no-song message and
     * hides the controls, and a non-empty queue shows the controls; either way the spinner is
     * hidden.
     */
    public void updateEmptyState() {
        if (unbinder != null) {
            progressBar.setVisibility(View.GONE);
            if (PlaybackFacade.getQueue() == null || PlaybackFacade.getQueue().isEmpty()) {
                msgNoSong.setVisibility(View.VISIBLE);
                llControlMusic.setVisibility(View.GONE);

            } else {
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the progress bar to 0 on a 0..100 scale and shows the spinner, then tries an
     * immediate refresh. The spinner stays until refreshSongInfo finds a song with a queue or
     * updateEmptyState runs.
     */
    public void showLoading() {
        DebugLog.loge("");
        progressBar.setVisibility(View.VISIBLE);
        msgNoSong.setVisibility(View.GONE);
        llControlMusic.setVisibility(View.GONE);
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
        refreshSongInfo();
    }

    public void registerPlayerReceiver() {
        if (!receiverRegistered) {
            playerStateReceiver = new PlayerStateReceiver();
            IntentFilter f = new IntentFilter();
            f.addAction("com.elvarel.media.music.playstatechanged");
            f.addAction("com.elvarel.media.music.shufflemodechanged");
            f.addAction("com.elvarel.media.music.repeatmodechanged");
            f.addAction("com.elvarel.media.music.metachanged");
            f.addAction("com.elvarel.media.music.queuechanged");
            f.addAction("com.elvarel.media.music.mediastorechanged");

            context.registerReceiver(playerStateReceiver, f);
            receiverRegistered = true;
        }
    }

    /**
     * Sends each player broadcast to the narrowest refresh. Mode changes redraw only their icon,
     * while queue, metadata and play-state changes refresh the song area; media store changes are
     * ignored.
     */
    private class PlayerStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.elvarel.media.music.queuechanged":
                    refreshSongInfo();
                    // Only a queue change re-checks the empty state, so an emptied queue swaps the
                    // controls for the no-song message.
                    updateEmptyState();
                    break;
                case "com.elvarel.media.music.metachanged":
                    refreshSongInfo();
                    break;
                case "com.elvarel.media.music.repeatmodechanged":
                    updateRepeatIcon();
                    break;
                case "com.elvarel.media.music.playstatechanged":
                    refreshSongInfo();
                    break;
                case "com.elvarel.media.music.shufflemodechanged":
                    updateShuffleIcon();
                    break;
                case "com.elvarel.media.music.mediastorechanged":
                default:
                    break;
            }
        }
    }

    /**
     * Removing before posting keeps a single loop running however often a refresh restarts it; the
     * first tick comes 250 ms later.
     */
    public void startProgressUpdates() {
        if (progressHandler == null) progressHandler = new Handler();

        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 250);
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = PlaybackFacade.getProgress();
            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(ToastUtils
                        .formatTime(position));
            }
            pbPlayingSong.setProgress(ToastUtils.getProgressPercent(position, duration));
            // The loop reposts itself only while playback is prepared; once it is not, updates
            // stop until startProgressUpdates is called again.
            if (PlaybackFacade.isPrepared())
                progressHandler.postDelayed(this, 250);
        }
    };

    @OnClick(R.id.iv_play)
    void onPlay() {
        PlaybackFacade.togglePlayback();
    }

    @OnClick(R.id.iv_next)
    void onPlayNextSong() {
        // With repeat off, the queue's last song shows a last-song message for 4 s instead of skipping.
        if (PlaybackFacade.getQueuePosition() == PlaybackFacade.getQueue().size() - 1 && PlaybackFacade.getRepeatMode() == 0) {
            // Clearing pending callbacks restarts the timer, so a repeated tap keeps the message
            // visible for 4 s from that tap.
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_last_song);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(() -> {
                // ButterKnife's unbind sets bound fields to null, so this check skips a hide that
                // fires after onDestroy.
                if (tvMessage != null)
                    tvMessage.setVisibility(View.INVISIBLE);
            }, 4000);
        } else {
            PlaybackFacade.playNext();
        }
    }

    @OnClick(R.id.iv_prev)
    void onPlayPrevSong() {
        // At the start of the queue with repeat off, a first-song message shows for 4 s instead of
        // moving back.
        if (PlaybackFacade.isAtStart() && PlaybackFacade.getRepeatMode() == 0) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_first_song);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(() -> {
                if (tvMessage != null)
                    tvMessage.setVisibility(View.INVISIBLE);
            }, 4000);
        } else {
            PlaybackFacade.playPrevious();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        refreshSongInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Stops the progress loop when the connection is lost; a later successful refresh restarts
        // it.
        if (progressHandler != null)
            progressHandler.removeCallbacks(progressUpdater);
    }

    public LockScreenView(Context context, LockScreenCallback unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
        // serviceToken stays null until this delayed bind runs, and onServiceConnected refreshes
        // the song views once the connection is made.
        new Handler().postDelayed(() -> serviceToken = PlaybackFacade.bind(context, this), 500);
    }

    @OnClick(R.id.iv_repeat)
    void onSetRepeatMode() {
        PlaybackFacade.cycleRepeatMode();
    }

    @OnClick(R.id.iv_shuffle)
    void onSetShuffleMode() {
        // Toggles between 1 and 0; any current value other than 1 becomes 1.
        PlaybackFacade.setShuffleMode(PlaybackFacade.getShuffleMode() == 1 ? 0 : 1);
    }

    @OnClick(R.id.tv_open_app)
    void onUnlockAndOpenApp() {
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
        new Handler().postDelayed(() -> context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)), 250);
    }

    @Override
    public void onCreate() {
        context = getContext();
        AppSettings.wrapContext(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, null, false);
        // Views are bound before showLoading, which touches them. A non-null unbinder is also what
        // refreshSongInfo and updateEmptyState check before touching views.
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);
        showLoading();
        registerPlayerReceiver();
    }

    /**
     * Undoes onCreate and the constructor: it unbinds the views, releases the playback binding,
     * stops the progress loop and unregisters the player receiver if it was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        PlaybackFacade.releaseBinding(serviceToken);

        if (progressHandler != null)
            progressHandler.removeCallbacks(progressUpdater);

        if (receiverRegistered) {
            context.unregisterReceiver(playerStateReceiver);
            receiverRegistered = false;
        }
    }
}
