/*
 * Screen that lists playlists with checkboxes so the chosen playlists can receive the songs passed
 * in the intent extras. onCreate binds the views, attaches the presenter and builds the adapter
 * around the shared playlists list, then hands the extras to the presenter. The presenter answers
 * through showPlaylists, onAddSuccess and showMessage. The adapter reads the same list object as
 * the playlists field, so showPlaylists refills it in place. The save menu action sends the
 * adapter's selected ids to the presenter, the floating button opens a dialog for naming a new
 * playlist, and ad banners load at the bottom and in the empty state when ads are enabled.
 */
package com.elvarel.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView{

    /**
     * Last keyboard state seen by the toggle listener, so the banner changes only when the state
     * actually flips.
     */
    private boolean keyboardShown = false;

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;

    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;

    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;

    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.container)
    View container;

    /**
     * Intent extras: setupViews reads PLAYLIST_ID from them and the presenter receives the same
     * bundle.
     */
    private Bundle extras;

    // view for empty
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;

    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;

    private Context activity;
    /**
     * Kept so that a second tap on the button does not open another dialog while one is showing.
     */
    private MaterialDialog dialog;
    private AddSongPresenter presenter;
    /**
     * Owned here and passed by reference to the adapter, so it must only be changed in place or
     * the adapter would keep reading the old list.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private SongToPlaylistAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);

        activity = this;

        presenter = new AddSongPresenter(activity);
        // The view is attached before any presenter call below, so callbacks to this screen have a
        // target.
        presenter.setView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.fixed_empty_playlists);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        extras = getIntent().getExtras();
        // setupViews must run before the presenter call, because showPlaylists calls
        // notifyDataSetChanged on the adapter created there.
        setupViews();

        presenter.addSongsFromArguments(extras);

        hideBannerWithKeyboard();

        loadBottomBanner();
    }

    /**
     * Runs after each showPlaylists. With no playlists it shows the empty message, image and ad
     * container and loads the empty-list ad; otherwise it hides all three.
     */
    private void updateEmptyState() {
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            loadEmptyAds();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyTheme(container);

        // Uses reflection on the Toolbar's private title field; if that field is missing or not
        // accessible, the exception is swallowed and the title keeps its default look. The focus
        // and setSelected calls are what let a marquee actually scroll.
        try {
            // Let the toolbar title scroll as a marquee when it is too long
            Class<?> toolbarClass = toolbarSongToPl.getClass();
            Field mTitleTextViewField = toolbarClass.getDeclaredField("mTitleTextView");
            mTitleTextViewField.setAccessible(true);
            TextView mTitleTextView = (TextView) mTitleTextViewField.get(toolbarSongToPl);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // A repeat limit of -1 makes the marquee scroll without end.
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        // The adapter gets the same playlists list and the PLAYLIST_ID extra, which defaults to -1
        // when absent; that id marks the one row that cannot be selected. extras must be non-null
        // at this point.
        adapter = new SongToPlaylistAdapter(activity, playlists, extras.getLong("PLAYLIST_ID", -1L));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(activity));
        rvSongToPlData.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes the screen first, then the superclass handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Hides and restores the bottom banner with the keyboard. It is skipped entirely in the full
     * version.
     */
    public void hideBannerWithKeyboard() {
        if (!BuildFlags.ENABLE_ADS) {
            return;
        }
        // The listener can report the same state twice in a row, so work happens only when isOpen
        // differs from keyboardShown.
        KeyboardUtils.addKeyboardToggleListener(this, isOpen -> {
            if (isOpen != keyboardShown) {
                if (isOpen) {
                    if (InterstitialAds.bottomBanner != null) {
                        // The banner is hidden only when a bottom banner exists, which is the same
                        // condition used to bring it back.
                        llBannerBottom.setVisibility(View.GONE);
                    }
                } else {
                    // The banner returns 250 ms after the keyboard closes, and only if
                    // bottomBanner is set.
                    new Handler().postDelayed(() -> {
                        if (InterstitialAds.bottomBanner != null) {
                            llBannerBottom.setVisibility(View.VISIBLE);
                        }
                    }, 250);

                }
                keyboardShown = isOpen;
            }
        });
    }

    /**
     * Passes the bottom container and the banner id string resource to the base loader.
     */
    protected void loadBottomBanner() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Acts only when ads are enabled and the list is empty. The placeholder image is hidden when
     * the shared empty-list banner exists and is visible, so the ad takes its place; otherwise the
     * image stays. Any exception is printed and ignored.
     */
    public void loadEmptyAds() {
        try {
            if (BuildFlags.ENABLE_ADS && playlists.isEmpty()) {
                AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);
                if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                    ivSongToPlNoPl.setVisibility(View.GONE);
                } else {
                    ivSongToPlNoPl.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // A null list is treated as empty, which leads to the empty state.
        if (playlists == null) playlists = new ArrayList<>();

        // Clearing and refilling keeps the list object the adapter holds, so notifyDataSetChanged
        // sees the new rows.
        this.playlists.clear();
        this.playlists.addAll(playlists);

        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onAddSuccess() {
        // Shows a confirmation and leaves the screen.
        ToastUtils.showToast(activity, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist(){
        // Ignores taps while the previous dialog is still open.
        if (dialog != null && dialog.isShowing()){
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // Tapping outside cannot cancel the dialog and autoDismiss is off, so it closes only
        // through the dismiss calls in the two button handlers. The input callback does nothing,
        // so the text is read only in onPositive.
        builder.title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(activity.getString(R.string.add_new_playlist_hint), "", (materialDialog, sequence)->{})
                .negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, which) -> {
                    UtilsLib.hideKeyboard(activity, materialDialog.getInputEditText());
                    materialDialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((materialDialog, which) -> {
                    // The name is trimmed, so input made only of spaces counts as empty and keeps
                    // the dialog open with a toast.
                    String playlistName = materialDialog.getInputEditText().getText().toString().trim();
                    if (playlistName.isEmpty()){
                        ToastUtils.showToast(activity, R.string.msg_playlist_name_empty);
                        return;
                    }

                    //Check if playlist already exists
                    if (presenter.playlistExists(playlistName)){
                        ToastUtils.showToast(activity, R.string.msg_playlist_name_exist);
                        return;
                    }

                    // The dialog is dismissed only after a name that is neither empty nor already
                    // taken has been passed on.
                    presenter.createPlaylist(playlistName);
                    materialDialog.dismiss();
                });

        dialog = builder.build();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with a full-screen
        // editor in landscape.
        dialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save){
            // Passes the adapter's live selection list itself, not a copy.
            presenter.addSongsToPlaylists(adapter.getSelectedIds());
            return true;
        }

        // Other items, including home, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMessage(String msg) {
        // Nothing is shown when getSupportActionBar() returns null.
        if (this.getSupportActionBar() != null) this.getSupportActionBar().setTitle(msg);
    }
}
