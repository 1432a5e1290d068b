/*
 * Shows the album library as a list or a three-column grid, with a search box, a sort button, an
 * empty state and a child container for album details. Views are bound in onCreateView, where an
 * AlbumListPresenter is also created; onViewCreated then builds the adapter and asks the presenter
 * to load. The presenter calls back into showAlbums, setGridMode and the item callbacks on the
 * main thread. Search text goes to the presenter on every change and comes back as a filtered list
 * through the same showAlbums path. onDestroyView unbinds the views and detaches the presenter.
 */
package com.elvarel.media.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.actions.MorePopupMenu;
import com.elvarel.media.music.actions.SortMenu;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.album.details.AlbumDetailsFragment;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.FragmentNavigator;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumListView {

    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;


    private Unbinder unbinder;
    private Context context;
    private AlbumAdapter albumAdapter;
    private MorePopupMenu albumPopupMenu;
    /**
     * Set while album details are open; onFragmentShown forwards to it and handleBackPress clears
     * it.
     */
    private AlbumDetailsFragment albumDetailsFragment;
    /**
     * The list given to the adapter; showAlbums refills this same instance rather than assigning a
     * new one.
     */
    private List<Album> albums = new ArrayList<>();
    private AlbumListPresenter presenter;
    /**
     * Last text typed in the search box; while it is empty, the title and hint show the album
     * count.
     */
    private String searchText = "";
    private SortMenu sortHelper;


    private void updateEmptyView() {
        if (albums.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }


    /**
     * Needs context and the presenter, so it runs from onViewCreated, after onCreate and
     * onCreateView. The layout comes from the saved grid preference: three columns in grid mode,
     * one column otherwise.
     */
    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
        final boolean isAlbumGrid = AppPreferences.isGridAlbum(context);
        albumAdapter = new AlbumAdapter(context, albums, this);
        rvAlbums.setLayoutManager(isAlbumGrid ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
        rvAlbums.setAdapter(albumAdapter);
        albumAdapter.setGridMode(isAlbumGrid);
        // First load; the result arrives later through showAlbums.
        presenter.loadAlbums();
        // Pull-to-refresh reloads, and showAlbums stops the spinner when a list arrives.
        swipeRefreshAlbums.setOnRefreshListener(() -> presenter.loadAlbums());

        setupSearchView();
    }

    private void setupSearchView() {

        // The screen starts with the keyboard hidden.
        UtilsLib.showOrHideKeyboard(getActivity(), false);

        // Tints the field's background white; SRC_IN keeps the drawable's shape and replaces its
        // colour.
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        actvAlbumSearch.setOnEditorActionListener((view, actionId, keyEvent) -> {

            // Any submitting IME action runs the search
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND) {

                // Sends the current text at once, but the presenter still applies its 300 ms
                // debounce.
                search(actvAlbumSearch.getText().toString());

                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus is requested again 200 ms later, after the keyboard has been hidden, if the
                // view is still there.
                new Handler().postDelayed(() -> { if (actvAlbumSearch != null) actvAlbumSearch.requestFocus(); }, 200);
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });

    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void search(String query) {
        presenter.submitQuery(query);
    }

    /**
     * Toggles the empty image, the empty text and the ad container together, and hides the sort
     * button when there is nothing to sort. Showing the empty state also calls onFragmentShown, so
     * a banner can be placed in the empty container.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            onFragmentShown();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
        }


    }

    /**
     * Acts only when analytics are enabled and the fragment is visible to the user. Open details
     * take precedence and are told they are shown. Otherwise, when there are no albums, the
     * empty-list banner is added and the placeholder image is hidden while the banner is visible,
     * so only one of the two shows.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            if (BuildFlags.ENABLE_ANALYTICS) {
                if (getUserVisibleHint()) {
                    if (albumDetailsFragment != null)
                        albumDetailsFragment.onFragmentShown();
                    else if (albums.isEmpty()) {
                        AdUtils.addAdView(llAdsContainerEmptyAlbum, InterstitialAds.emptyListBanner);
                        if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                            ivAlbumNoAlbum.setVisibility(View.GONE);
                        } else {
                            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the details reference before the base class handles the press, so later
     * onFragmentShown calls no longer forward to it.
     */
    @Override
    public synchronized boolean handleBackPress() {
        if (albumDetailsFragment != null) {
            albumDetailsFragment.onDestroy();
            albumDetailsFragment = null;
        }
        return super.handleBackPress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_albums, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Uses the context cached in onCreate; a new presenter is made each time the view is
        // created and is detached in onDestroyView.
        presenter = new AlbumListPresenter(context);
        presenter.setView(this);
        ivAlbumNoAlbum.setImageResource(R.drawable.fixed_empty_albums);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);
        sortHelper = new SortMenu(context);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before onCreateView, which uses it for the presenter and the sort menu.
        context = getContext();
    }

    /**
     * Receives either the full sorted list or a filtered one.
     */
    @Override
    public void showAlbums(List<Album> albumList) {

        // Ends a pull-to-refresh as soon as any result arrives.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        // Copies the items instead of keeping albumList, which is the presenter's own list and is
        // sorted in place on later loads; a null list counts as empty.
        this.albums.clear();
        if (albumList != null)
            this.albums.addAll(albumList);
        DebugLog.loge("mAlbumList: " + this.albums.size());

        albumAdapter.notifyDataSetChanged();

        if (albums.isEmpty()) {
            if (TextUtils.isEmpty(searchText)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            showEmptyState(true);
        } else {
            // Counts show only for the unfiltered list. With 12 albums and no search text, the
            // title reads the search title followed by " (12)". While searching, the title keeps
            // its last text.
            if (TextUtils.isEmpty(searchText)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
            }
            // The list is non-empty here, so this hides the empty state.
            updateEmptyView();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Also unregisters the presenter from events, so no reloads reach the unbound views.
        presenter.detachView();
    }

    /**
     * Tapping the icon or the title toggles the search row. Opening the row focuses the field,
     * shows the keyboard and makes the icon unclickable; only onClearAlbumSearch makes it
     * clickable again.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }


    /**
     * Runs on every edit and sends each change to the presenter, which debounces them so that only
     * text left unchanged for 300 ms is filtered.
     */
    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        searchText = text.toString();
        search(text.toString());
    }


    /**
     * Clears in two steps. When the field has text, the first press only empties it, which fires
     * onAlbumTextChanged with an empty query and brings back the full list. A second press on the
     * empty field closes the search row.
     */
    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        if ((actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty())) {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        } else {
            actvAlbumSearch.setText(null);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        sortHelper.show(btnSortList, "ALBUM");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }


    /**
     * Called when the grid preference changes. Swapping the layout manager and setting the adapter
     * again rebinds every row, and the adapter is told which item layout to use.
     */
    @Override
    public void setGridMode(boolean isGrid) {
        rvAlbums.setLayoutManager(isGrid ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(albumAdapter);
        albumAdapter.setGridMode(isGrid);
    }

    @Override
    public void showAlbumDetails(Album album) {
        // Keeps the reference so back presses and visibility changes reach the details screen,
        // which is added to the child container under the tag ALBUM_DETAILS.
        albumDetailsFragment = AlbumDetailsFragment.newInstance(album);
        FragmentNavigator.addFragment(albumDetailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void showAlbumMenu(View anchor, Album album, int position) {
        // Created on first use and reused for later menus.
        if (albumPopupMenu == null)
            albumPopupMenu = new MorePopupMenu(context);
        albumPopupMenu.show(anchor, album);
    }
}
