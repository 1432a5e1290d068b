/*
 * Shows the current song's title, artist, duration and progress with playback controls, inside a
 * lifecycle-aware layout. onCreate inflates and binds the controls, registers with EventBus and
 * reads the DAO helper, then setupProgressViews wires the seek bar and calls updateSongInfo.
 * Playback callbacks and EventBus events lead into updateSongInfo or updateButtonStates, which
 * read PlaybackFacade and the favorites table to set labels and icons. A self-reposting Runnable
 * on one Handler refreshes the position text and seek bar every 250 ms while playback is prepared,
 * and onDisconnected and onDestroy cancel it. Control clicks call PlaybackFacade and leave icon
 * changes to later callbacks, except favorite, which sets its icon at once.
 */
package com.elvarel.media.music.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvarel.media.music.R;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.events.ServiceProvider;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.j.LifecycleLayout;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

public class PlayingPlayerView extends LifecycleLayout implements PlaybackCallbacks.PlaybackListener {
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.ll_song_title)
    LinearLayout llSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.ll_song_artist)
    LinearLayout llSongArtist;
    @BindView(R.id.rl_song_info)
    LinearLayout rlSongInfo;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ib_favorite)
    ImageView ibFavorite;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;
    @BindView(R.id.ib_add_song_to_playlist)
    ImageView ivAddSongToPlaylist;
    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;

    private Context context;
    private View controlsView;
    /**
     * Last song read by updateSongInfo; the favorite click and favorite event handlers act on it,
     * and it stays null until a current song is found.
     */
    private Song currentSong;
    /**
     * Duration of currentSong, cached for the progress percentage; seeking reads
     * PlaybackFacade.getDuration instead.
     */
    private long duration;
    private GreenDAOHelper daoHelper;

    public PlayingPlayerView(Context context) {
        super(context);
    }

    /**
     * The one Handler for the progress chain; scheduleProgressUpdate creates a new one only if
     * this is null.
     */
    private Handler handler = new Handler();
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int position = PlaybackFacade.getProgress();

            // Positions under 1000 show the default_position string instead of a formatted time.
            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(ToastUtils.formatTime(position));
            }

            // The seek bar max is 100, so this value is a percentage of the cached duration.
            sbProgress.setProgress(ToastUtils.getProgressPercent(position, duration));
            // The chain goes on only while playback is prepared; once it is not, updates stop
            // until scheduleProgressUpdate is called again, for example from updateSongInfo.
            if (PlaybackFacade.isPrepared()) {
                handler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Meta, queue and play-state changes all rerun the full refresh, which also restarts the
     * progress chain.
     */
    @Override
    public void onMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        updateSongInfo();
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        updateSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updateSongInfo();
    }

    /**
     * Values 0, 1 and 2 each pick an icon; any other value leaves the current icon unchanged.
     */
    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        int mode = PlaybackFacade.getRepeatMode();
        if (mode == 0) {
            ibRepeat.setImageResource(R.drawable.fixed_ic_repeat_off);
        } else if (mode == 1) {
            ibRepeat.setImageResource(R.drawable.fixed_ic_repeat_all);
        } else if (mode == 2) {
            ibRepeat.setImageResource(R.drawable.fixed_ic_repeat_one);
        }
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        // Shuffle mode 1 shows the on icon; every other value shows ic_no_shuffer.
        if (PlaybackFacade.getShuffleMode() == 1) {
            ibShuffle.setImageResource(R.drawable.fixed_ic_shuffle_on);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffer);
        }
    }

    @Override
    public void onConnected() {
        DebugLog.logd("onServiceConnected");
        updateSongInfo();
    }

    @Override
    public void onDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        // Stops the progress chain while disconnected; onConnected restarts it through
        // updateSongInfo when a song is current.
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

    }

    @Override
    public void onMediaStoreChanged() {

    }


    @Override
    public void onCreate() {
        context = getBaseActivity();
        // Inflating with a null parent and then calling addView attaches the controls as a child
        // of this layout.
        controlsView = LayoutInflater.from(context).inflate(R.layout.subview_playing_player_controls, null);
        addView(controlsView);
        // Binding must come before setupProgressViews, which reads the bound fields; context, set
        // just above, is needed there for the tint colors.
        ButterKnife.bind(this, controlsView);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        setupProgressViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels any pending progress post so the runnable does not touch views after destroy.
        handler.removeCallbacks(progressUpdater);
    }

    private void setupProgressViews() {
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        sbProgress.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.green_common), PorterDuff.Mode.SRC_IN);
        // With max 100, progress values are percentages, the same scale progressUpdater writes.
        sbProgress.setProgress(0);
        sbProgress.setMax(100);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from progressUpdater arrive with
                // fromUser false and start no seek.
                if (fromUser) {
                    // Example: progress 50 and duration 200000 give 100000. Progress is at most
                    // 100, so the int product stays in range while the duration is under 21474837.
                    int position = progress * PlaybackFacade.getDuration() / 100;
                    PlaybackFacade.seekTo(position);
                    tvPosition.setText(ToastUtils.formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Fills in the song info once on setup, which also starts the progress chain if a song is
        // current.
        updateSongInfo();
    }

    private void updateSongInfo() {
        currentSong = PlaybackFacade.getCurrentSong();
        // With no current song nothing changes: labels, icons and the cached duration keep their
        // previous values and no progress update is scheduled.
        if (currentSong != null) {
            duration = currentSong.duration;
            tvSongTitle.setText(currentSong.title);
            tvSongTitle.setSelected(true);
            tvSongArtist.setText(currentSong.artistName);
            tvDuration.setText(ToastUtils.formatTime(duration));
            updateButtonStates();
            scheduleProgressUpdate();
        }
    }

    /**
     * Sets favorite, play, shuffle and repeat icons from current state. Favorite shows off when
     * there is no song, no id, or the id is not in favorites; repeat values other than 0, 1 and 2
     * leave the icon as it is, as in onRepeatModeChanged.
     */
    private void updateButtonStates() {
        // Love
        if (currentSong == null || currentSong.getId() == null ||
                !daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.fixed_ic_favorite_off);
        } else {
            ibFavorite.setImageResource(R.drawable.fixed_ic_favorite_on);
        }
        if (PlaybackFacade.isPlaying()) {
            ibPlay.setImageResource(R.drawable.fixed_ic_pause);
        } else {
            ibPlay.setImageResource(R.drawable.fixed_ic_play);
        }

        //Shuffle
        if (PlaybackFacade.getShuffleMode() == 1) {
            ibShuffle.setImageResource(R.drawable.fixed_ic_shuffle_on);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffer);
        }

        // Repeat
        int mode = PlaybackFacade.getRepeatMode();
        if (mode == 0) {
            ibRepeat.setImageResource(R.drawable.fixed_ic_repeat_off);
        } else if (mode == 1) {
            ibRepeat.setImageResource(R.drawable.fixed_ic_repeat_all);
        } else if (mode == 2) {
            ibRepeat.setImageResource(R.drawable.fixed_ic_repeat_one);
        }

    }

    public void scheduleProgressUpdate() {
        if (handler == null) {
            handler = new Handler();
        }

        // Removing first keeps a single pending post: two calls in a row still leave one update
        // 250 ms later rather than two parallel chains.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 250);
    }

    @OnClick(R.id.ib_add_song_to_playlist)
    void onAddSongToPlaylist() {
        // Does nothing unless hosted by PlayerActivity; the button itself is passed to that
        // activity.
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
        }
    }

    @OnClick(R.id.ib_favorite)
    void onFavoriteCurrentSong() {
        if (currentSong == null) return;

        // Toggles membership: adding goes through PlaybackFacade, removing goes straight to the
        // DAO and shows a toast. The icon is set before the store call.
        if (!daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.fixed_ic_favorite_on);
            PlaybackFacade.addToFavorites(currentSong);
        } else {
            ibFavorite.setImageResource(R.drawable.fixed_ic_favorite_off);
            daoHelper.removeSongOutFavorite(currentSong.getId());
            ToastUtils.showToast(context, R.string.msg_removed_song_to_favorite);
        }

    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        PlaybackFacade.playNext();
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        PlaybackFacade.playPrevious();
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        // The icon changes later, when onRepeatModeChanged or updateButtonStates runs.
        PlaybackFacade.cycleRepeatMode();
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        // Mode 1 becomes 0 and any other value becomes 1; the icon changes only when
        // onShuffleModeChanged or updateButtonStates runs.
        PlaybackFacade.setShuffleMode(PlaybackFacade.getShuffleMode() == 1 ? 0 : 1);
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        PlaybackFacade.togglePlayback();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Only PLAYLIST_CHANGED is handled; it re-reads favorite membership for the current song
        // and shows off when there is no song.
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (currentSong != null &&
                    daoHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.fixed_ic_favorite_on);
            } else {
                ibFavorite.setImageResource(R.drawable.fixed_ic_favorite_off);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(ServiceProvider serviceProvider) {
        // Any ServiceProvider event refreshes all four button icons on the main thread, without
        // touching labels or progress.
        updateButtonStates();
    }

}
