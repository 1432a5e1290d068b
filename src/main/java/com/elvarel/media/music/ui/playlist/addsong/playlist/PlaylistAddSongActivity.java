/*
 * Lets the user pick songs to add to a playlist, working with AddSongPresenter through the
 * PlaylistAddSongView callbacks. onCreate binds the views, attaches the presenter, builds the
 * toolbar and adapter, then asks the presenter to load songs from the intent extras. showSongs
 * copies the result into a list shared with SongSelectAdapter and switches between the list and an
 * empty state with an optional ad. The save menu item sends the current selection to the
 * presenter, and onSaveSuccess shows a toast and goes back.
 */
package com.elvarel.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements PlaylistAddSongView {
    private Context context;
    private AddSongPresenter presenter;
    private SongSelectAdapter adapter;

    /**
     * Shared with SongSelectAdapter by reference; showSongs clears and refills it rather than
     * replacing it.
     */
    private List<Song> songs = new ArrayList<>();

    @BindView(R.id.container_add_song_to_playlist)
    View container;

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;

    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;

    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;

    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;

    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;

    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    /**
     * Runs after every showSongs. An empty list shows the no-data text, the image and the ad
     * container, then tries to place an ad in it. A non-empty list hides all three.
     */
    private void updateEmptyState() {
        if (songs.isEmpty()) {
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

    private void setupToolbar() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyTheme(container);
        // Make a long toolbar title scroll as a marquee
        try {
            // Reads the Toolbar's private title view by reflection. getDeclaredField looks only at
            // the runtime class, so a Toolbar subclass, or a library without this field, ends in
            // the empty catch and the title keeps its default style.
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbarSongToPl);

            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            barTitleView.setSelected(true);
            // A limit of -1 repeats the marquee without end.
            barTitleView.setMarqueeRepeatLimit(-1);

            barTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException e) {
        }

        fabCreatePlaylist.setVisibility(View.GONE);

        // These replace the playlist image and text that onCreate set, because this runs later, so
        // the empty state reads as no songs.
        ivSongToPlNoPl.setImageResource(R.drawable.fixed_empty_songs);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

        adapter = new SongSelectAdapter(context, songs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    protected void loadBottomBanner() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    public void loadEmptyAds() {
        try {
            // Runs only when BuildFlags.ENABLE_ANALYTICS is set and the list is empty. If the
            // shared emptyListBanner exists and is visible, the empty image is hidden so the ad
            // takes its place; otherwise the image shows. Any exception is printed and swallowed,
            // which leaves the empty state as updateEmptyState set it.
            if (BuildFlags.ENABLE_ANALYTICS) {
                if (songs.isEmpty()) {
                    AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);
                    if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    } else {
                        ivSongToPlNoPl.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // A null result is treated as an empty list, so the empty state shows.
        if (songs == null)
            songs = new ArrayList<>();
        this.songs.clear();
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            // When getSupportActionBar() returns null, the title is left unchanged.
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);

        context = this;
        ivSongToPlNoPl.setImageResource(R.drawable.fixed_empty_playlists);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        presenter = new AddSongPresenter(context);
        presenter.setView(this);

        // setupToolbar must run before loadSongs because it creates the adapter. showSongs calls
        // adapter.notifyDataSetChanged, which would throw on a null adapter.
        setupToolbar();

        presenter.loadSongs(getIntent().getExtras());

        loadBottomBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the save item; any other item goes to the base class.
        if (item.getItemId() == R.id.action_save) {
            // Passes a copy of the selection, as the save runs while the user may still tick rows.
            presenter.addSongs(new ArrayList<>(adapter.getSelectedSongs()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
