/*
 * Shows songs in a list with search, sort and shuffle controls, and switches to an empty-state
 * panel with an ad slot when the list is empty. A SongListPresenter loads, scans or searches songs
 * and reports back through showSongs and stopRefreshing. The fragment is also the adapter's
 * SongActionListener, so row taps land in onSongClick and onMoreClick. Order matters: onCreate
 * caches the context, onCreateView binds views and builds the presenter, onViewCreated builds the
 * list and starts the first load, and onDestroyView detaches the presenter before unbinding the
 * views.
 */
package com.elvarel.media.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.SongPopupMenu;
import com.elvarel.media.music.actions.SortMenu;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseSongFragment;
import com.elvarel.media.music.ui.player.PlayerActivity;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseSongFragment implements SongsView {
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;

    private SongListPresenter presenter;
    private Context context;
    /**
     * One list instance shared with the adapter and the playback calls. showSongs refills it in
     * place, so replacing this reference would leave the adapter showing the old list.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongPopupMenu songOptionsMenu;
    private Unbinder unbinder;
    private SortMenu sortMenu;
    /**
     * Last text typed into the search box. showSongs writes the song count into the hint only
     * while this is empty.
     */
    private String query = "";

    private void setupSearch() {
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        // SRC_IN replaces the field background's colour with white while keeping its shape.
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of these IME actions searches at once. Returning false still lets the default action
        // run. Focus is requested again 200 ms later, after the keyboard is hidden, if the view is
        // still there.
        actvSongSearchTrack.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND) {

                search(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

                new Handler().postDelayed(() -> {
                    if (actvSongSearchTrack != null) actvSongSearchTrack.requestFocus();
                }, 200);
            }
            return false;
        });
    }

    private void setupList() {
        // Passing this as the listener gives rows the pressable layout and a working more button.
        songAdapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
        // Pull-to-refresh asks the presenter to rescan, and the spinner stays on until showSongs
        // or stopRefreshing turns it off.
        swipeRefreshSongs.setOnRefreshListener(() -> presenter.scanSongs());
        setupSearch();
        btnShuffleList.setVisibility(View.VISIBLE);
    }

    public static SongsFragment newInstance() {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Showing the empty state also runs the ad placement in onFragmentShown, since the ad
            // container has just become visible.
            onFragmentShown();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            if (BuildFlags.ENABLE_ANALYTICS) {
                // The banner is added only when there is nothing to list and the fragment is still
                // attached. Any exception in this block is printed and does not propagate.
                if (songs.isEmpty() && isAdded()) {
                    AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);
                    // A visible banner takes the place of the empty-list image; otherwise the
                    // image stays visible.
                    if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE)
                        ivSongNoSong.setVisibility(View.GONE);
                    else
                        ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAdapter() {
        // The spinner is switched on before loading so that showSongs can switch it off when
        // results arrive.
        swipeRefreshSongs.setRefreshing(true);
        presenter.loadSongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_songs, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Uses the context cached in onCreate, which runs before onCreateView.
        presenter = new SongListPresenter(context);
        presenter.setView(this);
        ivSongNoSong.setImageResource(R.drawable.fixed_empty_songs);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        sortMenu = new SortMenu(context);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once for the adapter, the presenter, the menus and the Activity cast in
        // onSongClick.
        context = getContext();
    }

    public void search(String query) {
        presenter.search(query);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached while the views are still bound, and then unbind nulls the
        // bound fields.
        presenter.detachView();
        unbinder.unbind();
    }

    @Override
    public void stopRefreshing() {
        if (swipeRefreshSongs.isRefreshing())
            swipeRefreshSongs.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // With an empty box, a press closes search and hides the keyboard. With text in the box,
        // it only clears the text, which fires onTextChanged and runs the search again with an
        // empty query.
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        } else {
            actvSongSearchTrack.setText(null);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Toggles the search bar. Opening focuses the field, shows the keyboard and makes the icon
        // unclickable. Closing through the title leaves the icon's clickable state as it was;
        // onClearBoxSearch is what makes it clickable again.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change searches at once, with no delay between keystrokes.
        query = s.toString();
        search(query);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles whatever showSongs last put into the list.
        PlaybackFacade.playShuffled(songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        sortMenu.show(btnSortList, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before refreshAdapter starts a load that ends in showSongs.
        setupList();
        refreshAdapter();
    }

    @Override
    public void showSongs(List<Song> newSongs) {
        if (swipeRefreshSongs.isRefreshing())
            swipeRefreshSongs.setRefreshing(false);
        // The list is cleared and refilled in place. A null result leaves it empty and shows the
        // empty state.
        songs.clear();
        if (newSongs != null)
            songs.addAll(newSongs);
        songAdapter.notifyDataSetChanged();
        if (songs.isEmpty()) {
            setEmptyState(true);
            if (TextUtils.isEmpty(query)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            setEmptyState(false);
            if (TextUtils.isEmpty(query)) {
                // Only an unfiltered list shows its size. With 25 songs and no query, the hint
                // reads the search hint followed by (25); results of a search leave the hint as it
                // was.
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
            }
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
            // Tapping the song that is already current opens the player with request code 12
            // instead of restarting playback. Any other row starts the whole list as the queue
            // from that position.
            if (PlaybackFacade.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                PlaybackFacade.playQueue(songs, position, true);
            }
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // Created on the first more-click and reused afterwards.
        if (songOptionsMenu == null)
            songOptionsMenu = new SongPopupMenu(context, getFragmentManager());
        songOptionsMenu.showSongMenu(view, song, position, songs);
    }
}
