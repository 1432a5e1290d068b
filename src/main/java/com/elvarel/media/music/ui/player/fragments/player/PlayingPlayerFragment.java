/*
 * Shows the current song's cover in a circular image that spins while playback plays. It listens
 * on two channels: EventBus state events, registered from onCreateView to onDestroyView, and
 * playback callbacks from the host PlayerActivity, added in onResume and removed in onPause. State
 * events and play-state changes reach setSpinning, while metadata and queue changes reload the
 * cover. A player banner ad, when shown, hides the avatar until its callback shows it again.
 */
package com.elvarel.media.music.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.ServiceProvider;
import com.elvarel.media.music.playback.state.PlayerState;
import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.custom.CircleImageView;
import com.elvarel.media.music.ui.player.PlayerActivity;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackCallbacks.PlaybackListener {

    private Context context;
    private Unbinder unbinder;

    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;

    private RotateAnimation avatarAnimation;

    private void createAvatarAnimation() {
        // One full turn about the view's center every 30 seconds, linear and repeating forever, so
        // the cover turns at a steady speed.
        avatarAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        avatarAnimation.setDuration(30000);
        avatarAnimation.setRepeatCount(Animation.INFINITE);
        avatarAnimation.setInterpolator(new LinearInterpolator());
    }

    public static PlayingPlayerFragment newInstance() {

        // The bundle is empty; nothing is read back from the arguments.
        Bundle args = new Bundle();

        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * While playerBanner is visible the avatar is hidden, and the callback shows it again. Any
     * exception is printed and dropped, leaving the avatar as last set.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            if (BuildFlags.ENABLE_ANALYTICS && !AdUtils.adsRemoved && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmpty, InterstitialAds.playerBanner, v -> {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                });
                if (InterstitialAds.playerBanner!=null && InterstitialAds.playerBanner.getVisibility() == View.VISIBLE) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                } else {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                ivSongAvatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The avatar spins only while playback plays.
     */
    public void syncSpinner() {
        if (PlaybackFacade.isPlaying()) {
            setSpinning(true);
        } else {
            setSpinning(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);

        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        // Every layout change builds a fresh animation and resyncs the spin, so a running spin
        // restarts from 0 degrees after each layout pass.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            createAvatarAnimation();
            syncSpinner();
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume and onPause cast this context to PlayerActivity, so the fragment must be hosted
        // by that activity.
        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerActivity) context).removeListener(this);
    }


    public void setSpinning(boolean spinning) {
        if (ivSongAvatar != null) {
            // Clearing first means repeated calls never stack animations, and a false argument
            // simply stops the spin.
            ivSongAvatar.clearAnimation();
            if (spinning) {
                new Handler().postDelayed(() -> {
                    // Playback may have stopped or the view may be gone by the time this runs.
                    if (PlaybackFacade.isPlaying() && ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE)
                        ivSongAvatar.startAnimation(avatarAnimation);
                }, 200);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((PlayerActivity) context).addListener(this);
        loadCover(PlaybackFacade.getCurrentSong());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServiceProvider event) {
        // ThreadMode.MAIN delivers on the main thread, so the view can be touched here; only the
        // STARTED state spins.
        setSpinning(event.getState() == PlayerState.STARTED);
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onDisconnected() {
        // Without a service connection the cover stops turning.
        setSpinning(false);
    }

    @Override
    public void onMetaChanged() {
        loadCover(PlaybackFacade.getCurrentSong());
    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onQueueChanged() {
        loadCover(PlaybackFacade.getCurrentSong());
    }

    @Override
    public void onPlayStateChanged() {
        syncSpinner();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the bound views exist, loading the cover and setting the avatar's visibility
        // against the banner.
        loadCover(PlaybackFacade.getCurrentSong());
        onFragmentShown();
    }

    public void loadCover(Song song) {
        // With no current song the placeholder drawable is used both as the image and as its
        // fallback.
        if (song != null)
            ToastUtils.loadImage(getContext(), song.data, R.drawable.logoicon, ivSongAvatar);
        else
            ToastUtils.loadImage(getContext(), Integer.valueOf(R.drawable.logoicon), R.drawable.logoicon, ivSongAvatar);
    }
}
