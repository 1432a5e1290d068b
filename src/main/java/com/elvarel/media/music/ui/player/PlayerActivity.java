/*
 * Runs the full-screen player screen: onCreate binds the views, creates the playlist presenter and
 * ringtone helper, then builds a fading-in pager with the controls view below it and loads a
 * bottom banner. The presenter reports playlists through showPlaylists and backgrounds through
 * showPlaylistBackground, and those cached playlists feed the add-to-playlist popup menu. The
 * "more" button opens a popup window whose items act on the song PlaybackFacade reports as
 * current. Playback service callbacks attach the controls view as a listener on connect and detach
 * it on disconnect, and the pager page survives recreation through the saved "position" key.
 */
package com.elvarel.media.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.RingtoneHandler;
import com.elvarel.media.music.actions.SendAnywhereNotifier;
import com.elvarel.media.music.actions.SongPopupMenu;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.PlaybackActivity;
import com.elvarel.media.music.ui.wallpaper.WallpaperFragment;
import com.elvarel.media.music.utils.FragmentNavigator;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.utility.DebugLog;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for full screen player, decorate by fragments.
 */

public class PlayerActivity extends PlaybackActivity implements PlaylistView {

    @BindView(R.id.iv_player_background)
    AppCompatImageView ivPlayerBackground;
    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    /**
     * Holds the current "more options" popup; it is replaced on each open and dismissed by every
     * item handler.
     */
    private PopupWindow popupWindow;
    private PlayingPlayerView playingView;
    private Context context;
    private PlaylistPresenter presenter;
    private PlayerPagerAdapter pagerAdapter;
    private RingtoneHandler ringtoneHelper;
    private MaterialDialog dialog;
    /**
     * Playlists last delivered by the presenter; it starts empty and is never left null, so
     * addToPlaylist can call size() directly.
     */
    private List<Playlist> playlists = new ArrayList<>();

    /**
     * Init pager with data, init playing view as player controls.
     *
     * @param currentItem: position to select page
     */

    private void initPager(int currentItem) {
        // set invisible to prepare animation
        ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(pagerPlayer);
        // A zero-duration fade to alpha 0 hides the pager at once, so the page switch made in the
        // delayed block is not seen before the fade-in.
        viewPropertyAnimator.alpha(0.0F);
        viewPropertyAnimator.setDuration(0L);
        viewPropertyAnimator.start();
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);

        // add indicator, indicator belongs view pager so set indicator after set adapter
        viewPagerIndicator.setupWithViewPager(pagerPlayer);
        DebugLog.logd("init mPlayingPlayerView");
        // The controls view is built here, before any onConnected call can register it as a
        // playback listener.
        playingView = new PlayingPlayerView(context);
        frPlayerControls.addView(playingView);
        // The presenter answers through the view callbacks, such as showPlaylists, which fill the
        // playlist cache.
        presenter.refreshView();

        // After 50 ms the requested page is selected and the pager fades from 0 to full opacity
        // over 500 ms.
        new Handler().postDelayed(() -> {
            pagerPlayer.setCurrentItem(currentItem);
            ViewPropertyAnimatorCompat revealAnimator = ViewCompat.animate(pagerPlayer);
            revealAnimator.alpha(1.0F);
            revealAnimator.setDuration(500L);
            revealAnimator.start();
        }, 50);

        hideBannerWithKeyboard();
    }


    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();

    }

    @Override
    public void showPlaylistBackground(int colorId) {
        // The empty string is passed as the image source and colorId as the fallback into the
        // player background view.
        ToastUtils.loadImage(this, "", colorId, ivPlayerBackground);
    }

    /**
     * Hides the bottom banner while the keyboard is shown.
     */
    public void hideBannerWithKeyboard() {
        // When ENABLE_ADS is true the method returns before registering anything, so the keyboard
        // listener exists only when the flag is false.
        if (BuildFlags.ENABLE_ADS) {
            return;
        }
        KeyboardUtils.addKeyboardToggleListener(this, isShow -> {
            // The banner is toggled only while InterstitialAds.bottomBanner is non-null. It is
            // hidden at once and shown again 250 ms after the keyboard closes.
            if (isShow) {
                if (InterstitialAds.bottomBanner != null) {
                    llBannerBottom.setVisibility(View.GONE);
                }
            } else {
                new Handler().postDelayed(() -> {
                    if (InterstitialAds.bottomBanner != null) {
                        llBannerBottom.setVisibility(View.VISIBLE);
                    }
                }, 250);

            }
        });
    }

    protected void loadBottomBanner() {
        // The banner goes into the same container that the keyboard listener hides and shows.
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Opens the system equalizer
     */
    public void openEqualizer() {
        try {
            // The player's audio session id is attached so the system effects panel applies to
            // this playback session.
            Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, PlaybackFacade.getAudioSessionId());
            // Request code 11 is not forwarded by onActivityResult, which only handles code 10.
            startActivityForResult(i, 11);
        } catch (Exception e) {
            // Any failure, such as having no activity that handles the effects intent, ends in a
            // toast instead of a crash.
            ToastUtils.showToast(context, R.string.msg_no_support_sound_effect);
        }
    }

    public void showAddPlaylistDialog() {
        // Repeated taps while the dialog is showing do not stack a second dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "",
                        (dialog1, input) -> {
                        })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog1, which) -> {
                    UtilsLib.hideKeyboard(context, dialog1.getInputEditText());
                    dialog1.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog1, which) -> {
                    // The input is trimmed, so "  Rock " is checked and stored as "Rock", and a
                    // name of only spaces counts as empty.
                    String name = dialog1.getInputEditText().getText().toString().trim();
                    if (name.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    } else if (presenter.isPlaylistNameExist(name)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                    } else {
                        // The playlist is created first, so the next call can add the current song
                        // to it by name.
                        presenter.createPlaylist(name);
                        presenter.addSongToPlaylist(PlaybackFacade.getCurrentSong(), name);
                        dialog1.dismiss();
                    }
                });
        dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Show add to playlist popup
     *
     * @param view: attached view
     */
    public void addToPlaylist(View view) {
        final PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();
        // Every item is added with id 0, so the click handler tells items apart by position and
        // title, not by id.
        int itemId = 0;

        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                // A favorite playlist gets order 0 and each other one gets its index plus one,
                // which puts favorites at the top of the menu.
                menu.add(0, itemId, playlist.getFavorite() ? 0 : i + 1, playlist.getShowedPlaylistName());
            }

        } else {
            // With no playlists, a disabled item in centered red text stands in for the list so
            // the menu is not empty.
            MenuItem menuItem = menu.add(0, itemId, 0, "");
            SpannableString s = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            s.setSpan(new AlignmentSpan.Standard(
                            Layout.Alignment.ALIGN_CENTER), 0,
                    s.length(),
                    0);
            s.setSpan(new RelativeSizeSpan(1f), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            menuItem.setTitle(s);
            menuItem.setEnabled(false);
        }

        // Using the menu size as the order puts the "new playlist" entry after every other item.
        MenuItem menuItem = menu.add(0, itemId, menu.size(), "+");
        // The two spaces on each side widen the green background span past the text.
        SpannableString s = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        s.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)),
                0,
                s.length(),
                0);
        s.setSpan(new AlignmentSpan.Standard(
                        Layout.Alignment.ALIGN_CENTER), 0,
                s.length(),
                0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        menuItem.setTitle(s);
        popup.show();

        popup.setOnMenuItemClickListener((MenuItem item) -> {
            // A click on the last menu item opens the new-playlist dialog; any other item's title
            // is used as the name of the playlist to add the current song to.
            if (popup.getMenu().getItem(menu.size() - 1).equals(item)) {
                showAddPlaylistDialog();
            } else {
                String playlistName = item.getTitle().toString();
                presenter.addSongToPlaylist(PlaybackFacade.getCurrentSong(), playlistName);
            }
            return true;
        });
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        // A null result from the presenter becomes an empty list so the menu code can take its
        // size.
        if (this.playlists == null) {
            this.playlists = new ArrayList<>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 goes to the ringtone helper, and only after onCreate has created
        // it.
        if (requestCode == 10 &&
                ringtoneHelper != null) {
            ringtoneHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.ib_player_back)
    void onBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        ButterKnife.bind(this);
        presenter = new PlaylistPresenter(context);
        presenter.setView(this);

        ringtoneHelper = new RingtoneHandler(context);
        if (savedInstanceState != null) {
            // The page saved in onSaveInstanceState is restored here, with page 1 when the key is
            // absent or the activity is new.
            initPager(savedInstanceState.getInt("position", 1));
        } else {
            initPager(1);
        }
        loadBottomBanner();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the presenter calling back into a finished
        // activity.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "position", the same key onCreate reads to restore the page.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        // The wallpaper picker is added into the R.id.fr_fragment_choose_wallpaper container with
        // the tag "CHOOSE_WALLPAPER".
        FragmentNavigator.addFragment(WallpaperFragment.newInstance(),
                true,
                "CHOOSE_WALLPAPER",
                getSupportFragmentManager(),
                R.id.fr_fragment_choose_wallpaper);
    }

    @OnClick(R.id.ib_player_timer)
    void onSetTimer() {
        StopTimerDialog timerDialog = new StopTimerDialog();
        // The dialog reads and writes the stop-timer end time only through AppPreferences.
        timerDialog.setListener(new StopTimerDialog.TimerController() {
            @Override
            public long getEndTime() {
                return AppPreferences.getTimerSong(PlayerActivity.this);
            }

            @Override
            public void setEndTime(long time) {
                AppPreferences.setTimerSong(PlayerActivity.this, time);
            }
        });

        timerDialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        // Any earlier popup is closed first so two popups never stay open together.
        if (popupWindow != null)
            popupWindow.dismiss();

        LayoutInflater inflater = LayoutInflater.from(context);
        final View container = inflater.inflate(R.layout.popup_player, null);
        // showPopup assigns popupWindow, so it must run before the item handlers below, which all
        // dismiss that field.
        showPopup(ibPlayerMore, container);
        container.findViewById(R.id.mi_add_to_playlist).setOnClickListener((v) -> {
            popupWindow.dismiss();
            addToPlaylist(ibPlayerMore);
        });
        container.findViewById(R.id.mi_add_to_favorite).setOnClickListener((v) -> {
            popupWindow.dismiss();
            PlaybackFacade.addToFavorites(PlaybackFacade.getCurrentSong());

        });
        container.findViewById(R.id.mi_ringtone).setOnClickListener((v) -> {
            popupWindow.dismiss();
            ringtoneHelper.setRingtone(PlaybackFacade.getCurrentSong());
        });
        container.findViewById(R.id.mi_effect).setOnClickListener((v) -> {
            popupWindow.dismiss();
            openEqualizer();
        });
        container.findViewById(R.id.mi_song_share).setOnClickListener((v) -> {
            popupWindow.dismiss();
            ToastUtils.shareSong(context, PlaybackFacade.getCurrentSong());
        });

        container.findViewById(R.id.mi_song_smartshare).setOnClickListener((v) -> {
            popupWindow.dismiss();
            // The current song's data path is wrapped in a File and given to the sharing notifier.
            new SendAnywhereNotifier(context).sendFile(new File(PlaybackFacade.getCurrentSong().getData()));
        });

        container.findViewById(R.id.mi_song_properties).setOnClickListener((v) -> {
            popupWindow.dismiss();
            SongPopupMenu.showProperties(context, PlaybackFacade.getCurrentSong());
        });
        // The favorite item and its separator are set visible only when the current song's id is
        // not yet in the favorites table.
        if (!DatabaseManager.getInstance().getDaoHelper().isExistSongInFavorites(PlaybackFacade.getCurrentSong().getId())) {
            container.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
            container.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        // Removing the controls view after super.onDisconnected reverses the order used in
        // onConnected.
        super.onDisconnected();
        // Undoes the addListener in onConnected.
        removeListener(playingView);
    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @Override
    public void onConnected() {
        DebugLog.logd("onServiceConnected");
        // The controls view is added before super.onConnected, so it is registered when the base
        // class handles the connection.
        addListener(playingView);
        super.onConnected();

    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    /**
     * Shows the given layout in a popup above or below the anchor view, depending on the space left.
     *
     * @param parentView anchor view
     * @param layout     popup content
     */
    @SuppressWarnings("deprecation")
    private void showPopup(View parentView, View layout) {
        // Creating the PopupWindow
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A focusable popup that is touchable outside, with a non-null background, is closed by
        // touches outside it.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        Rect anchorRect = new Rect();
        // The anchor's screen position plus its size gives its on-screen rectangle.
        parentView.getLocationOnScreen(location);
        anchorRect.left = location[0];
        anchorRect.top = location[1];
        anchorRect.right = anchorRect.left + parentView.getWidth();
        anchorRect.bottom = anchorRect.top + parentView.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Roughly the height of four popup items: for example, with a one-item dimension of 48 px
        // the threshold is 192 px.
        int popupThreshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // If the space above the anchor is less than the threshold plus the anchor's height, the
        // popup opens below it; with an anchor 48 px tall at top 100 and a 192 px threshold, 100 <
        // 240, so it goes below.
        if (anchorRect.top < popupThreshold + parentView.getHeight()) {
            // The popup is placed from the right edge, offset by half the anchor's width, with its
            // top overlapping the anchor's bottom by the arrow height.
            popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT,
                    parentView.getWidth() / 2,
                    anchorRect.bottom - arrowHeight);
        } else {
            // With BOTTOM gravity the y offset is measured from the screen bottom, so heightPixels
            // minus the anchor top, less the arrow height, puts the popup's bottom edge just over
            // the anchor's top.
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT,
                    parentView.getWidth() / 2,
                    metrics.heightPixels - anchorRect.top - arrowHeight);
        }

    }

}
