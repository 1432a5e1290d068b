/*
 * Draws the compact now-playing bar over the shared PlaybackFacade state: cover, title, artist, a
 * progress bar, and previous, play/pause and next buttons. onCreate builds the bar by setting the
 * context, inflating the layout, binding the views and registering with EventBus, so methods that
 * touch views or context depend on onCreate having run. Callbacks for metadata, queue, connection
 * and media store changes all rebuild the bar through updateSongInfo. Play state changes refresh
 * the button and restart a polling loop that moves the progress bar every 250 ms while playback
 * runs. Clicks go straight to PlaybackFacade or open the full player.
 */
package com.elvarel.media.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvarel.media.music.R;
import com.elvarel.media.music.events.ServiceProvider;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.j.LifecycleLayout;
import com.elvarel.media.music.ui.custom.CircleImageView;
import com.elvarel.media.music.ui.player.PlayerActivity;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerSongView extends LifecycleLayout implements PlaybackCallbacks.PlaybackListener {

    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.iv_cover_playing_song)
    CircleImageView ivCoverPlayingSong;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayingSongAuthor;
    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;
    @BindView(R.id.iv_playing_play)
    AppCompatImageView ivPlayingPlay;
    @BindView(R.id.iv_playing_next)
    AppCompatImageView ivPlayingNext;
    @BindView(R.id.iv_playing_prev)
    AppCompatImageView ivPlayingPrev;
    private Context context;
    /**
     * Duration of the shown song, read by the progress loop; zero while no song is shown.
     */
    private long songDuration;
    private View rootView;
    private Handler handler = new Handler();
    /**
     * Created once on first use and then reused, so removeCallbacks always targets the same
     * instance.
     */
    private Runnable progressRunnable = null;
    private Song currentSong;

    public PlayerSongView(Context context) {
        super(context);
    }

    /**
     * Sets the max to 100, the scale the progress loop writes to.
     */
    private void resetProgressBar() {
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
    }

    @Override
    public void onMediaStoreChanged() {
        DebugLog.logd("onMediaStoreChanged");
        updateSongInfo();
    }

    /**
     * This re-reads the current song and redraws the bar. The file check comes before any view
     * update, so a song whose file is gone hides the bar and is taken out of the queue without its
     * title being shown.
     */
    public void updateSongInfo() {
        DebugLog.loge("setPlayingSongInfo - Playing queue: " + PlaybackFacade.getQueue().size());
        this.currentSong = PlaybackFacade.getCurrentSong();
        // Cleared first so the progress loop never uses the previous song's duration.
        songDuration = 0;
        if (this.currentSong != null && currentSong.data != null && !currentSong.data.isEmpty()) {
            if(currentSong != null) {
                try {
                    File file =new File(currentSong.data);
                    boolean isExist = file.exists();
                    if(!isExist) {
                        setVisibility(GONE);
                        PlaybackFacade.removeFromQueue(currentSong);
                        return;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            songDuration = currentSong.duration;
            setVisibility(VISIBLE);
            tvPlayingSongTitle.setText(currentSong.title);
            tvPlayingSongAuthor.setText(currentSong.getArtistName());
            ToastUtils.loadImage(context, currentSong.data, R.drawable.music_disc, ivCoverPlayingSong);
            startProgressUpdates();
        } else if(PlaybackFacade.getQueue() == null || PlaybackFacade.getQueue().isEmpty()){
            setVisibility(View.GONE);
        }
        updatePlayButton();
    }

    public void startProgressUpdates(){
        if (handler == null) {
            handler = new Handler();
        }

        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    int position = PlaybackFacade.getProgress();
                    pbPlayingSong.setProgress(ToastUtils.getProgressPercent(position, songDuration));
                    if (PlaybackFacade.isPlaying()) {
                        // The loop re-posts itself only while playing, so pausing ends it after
                        // one more update; startProgressUpdates must be called again to resume it.
                        handler.postDelayed(this, 250);
                    }
                }
            };
        }

        // Removing any pending post first keeps repeated calls from running two loops side by
        // side.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 250);
    }

    public void updatePlayButton(){
        if (PlaybackFacade.isPlaying()) {
            ivPlayingPlay.setImageResource(R.drawable.ic_pause);
        } else {
            ivPlayingPlay.setImageResource(R.drawable.ic_play_circle_outline);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape shrinks the cover and play button to 32dp and the skip buttons to 28dp.
        // Portrait uses 42dp and lets the skip buttons size to their content.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
            ivPlayingNext.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
            ivPlayingPrev.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
        } else {
            ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
            ivPlayingNext.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivPlayingPrev.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @OnClick(R.id.rl_home_player_container)
    void onOpenPlayerScreen() {
        // Request code 12 returns to the hosting activity's onActivityResult. The cast requires
        // the context set in onCreate to be an Activity.
        Intent intent = new Intent(context, PlayerActivity.class);
        ((Activity) context).startActivityForResult(intent, 12);
    }

    @OnClick(R.id.iv_playing_play)
    void onPlay() {
        // A playing track is paused explicitly; otherwise togglePlayback is relied on to start it.
        if (PlaybackFacade.isPlaying()) {
            PlaybackFacade.pause();
        } else {
            PlaybackFacade.togglePlayback();
        }
    }

    @OnClick(R.id.iv_playing_next)
    void onPlayNext() {
        PlaybackFacade.playNext();
    }

    @OnClick(R.id.iv_playing_prev)
    void onPlayPrev() {
        PlaybackFacade.playPrevious();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServiceProvider msg) {
        updatePlayButton();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");

    }

    @Override
    public void onDisconnected() {
        DebugLog.logd("onServiceDisconnected");

    }

    @Override
    public void onMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        updateSongInfo();

    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
    }

    @Override
    public void onConnected() {
        DebugLog.logd("onServiceConnected");
        updateSongInfo();
    }

    @Override
    public void onCreate() {
        context = getBaseActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.subview_home_player, null);
        addView(rootView);
        // Binding must come before updateSongInfo, which writes to the bound views.
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        resetProgressBar();
        updateSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        updatePlayButton();
        // Restarted here because the loop stops itself once playback is no longer running.
        startProgressUpdates();
    }

    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        updateSongInfo();
    }


    @Override
    public void onDestroy() {
        // Unregistering and removing the pending post stop the bar from being updated after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }
}
