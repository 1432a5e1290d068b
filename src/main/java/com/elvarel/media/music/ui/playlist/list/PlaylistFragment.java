/*
 * Shows playlists in a swipe-to-refresh list with a search box, a sort button and an empty-state
 * placeholder that can hold a banner ad. onCreateView binds the layout and creates a
 * PlaylistListPresenter reporting back to this fragment. onViewCreated then builds the adapter and
 * asks for a load, and the result arrives in onPlaylistsLoaded, which refills the playlists list
 * and switches the empty state. Typing in the search box and the keyboard's search actions both go
 * to presenter.search. Tapping a playlist opens PlaylistDetailsFragment in a child container and
 * hides MainActivity's floating menu, whose add and smart-playlist buttons this fragment wires up
 * when MainActivity hosts it.
 */
package com.elvarel.media.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.MorePopupMenu;
import com.elvarel.media.music.actions.SortMenu;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BaseFragment;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.FragmentNavigator;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    /**
     * Only ever cleared and refilled by onPlaylistsLoaded, so the list object handed to the
     * adapter in setupViews stays the same; onFragmentShown also reads it to decide on the
     * empty-list banner.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private PlaylistAdapter adapter;
    private Unbinder unbinder;
    private Context context;
    private FloatingActionMenu fabMenu;
    private PlaylistListPresenter presenter;
    /**
     * Set when a playlist is opened and dropped on back press; while it is set and added,
     * onFragmentShown forwards to it instead of handling the banner here.
     */
    private PlaylistDetailsFragment detailsFragment;
    private MorePopupMenu popupMenu;
    private MaterialDialog createDialog;
    private SortMenu sortHelper;
    private View rootView;
    /**
     * Last text typed in the search box; it starts empty so the first load puts the playlist count
     * in the title.
     */
    private String searchQuery = "";

    /**
     * The arguments bundle is empty; the fragment needs no input to start.
     */
    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views and presenter from onCreateView and the context from onCreate. A pull to
     * refresh asks the presenter to reload, and onPlaylistsLoaded later stops the spinner.
     */
    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);

        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        swipeRefreshPlaylist.setOnRefreshListener(() -> presenter.reloadPlaylists());
        setupSearchBox();
    }

    private void setupSearchBox() {
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(),
                R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of these five keyboard actions runs a search on the current text; returning false
        // leaves the field's default handling of the action in place.
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND
                    ) {
                performSearch(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus goes back to the field 200 ms after the keyboard hide request, if the view
                // is still there.
                new Handler().postDelayed(() -> { if (actvPlayListSearch != null) actvPlayListSearch.requestFocus(); }, 200);
            }
            return false;
        });
    }

    private void performSearch(String query) {
        presenter.search(query);
    }

    /**
     * Sort is hidden when there is nothing to sort. The empty branch also calls onFragmentShown so
     * a banner can go into the ad container it has just made visible.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            onFragmentShown();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing beyond the base call unless BuildFlags.ENABLE_ANALYTICS is set and the fragment
     * is user-visible. With an added details screen the call is passed on to it; otherwise the
     * banner is added only when the list is empty. Any exception is printed and swallowed.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            if (BuildFlags.ENABLE_ANALYTICS && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onFragmentShown();
                } else if ((playlists.isEmpty() && llAdsContainerEmptyPlaylist != null)) {
                    AdUtils.addAdView(llAdsContainerEmptyPlaylist, InterstitialAds.emptyListBanner);

                    // Hide the placeholder image while the ad is shown
                    try {
                        // The placeholder image stays hidden only while the banner itself is
                        // visible; a null or hidden banner brings the image back.
                        if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility()
                                == View.VISIBLE) {
                            ivPlaylistNoPlaylist.setVisibility(View.GONE);
                        } else {
                            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean handleBackPress() {
        // Once the reference is cleared, onFragmentShown uses its empty-list branch again.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPress();
    }

    /**
     * Returns early if a create dialog is already showing, so repeated taps on the add button open
     * only one.
     */
    void showCreatePlaylistDialog() {
        if (createDialog != null && createDialog.isShowing())
            return;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.title(R.string.add_new_playlist_title);
        builder.cancelable(false);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The input callback is empty because the checks run in onPositive, which reads the text
        // straight from the field.
        builder.input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) ->
        {
        });
        builder.negativeText(R.string.msg_cancel);
        builder.onNegative((dialog, which) ->
        {
            UtilsLib.hideKeyboard(context, (dialog.getInputEditText()));
            dialog.dismiss();
        });

        builder.positiveText(R.string.msg_add);
        // With auto-dismiss off, the dialog stays open when a check fails so the name can be
        // corrected; each button closes the dialog itself.
        builder.autoDismiss(false);
        builder.onPositive((dialog, which) ->
        {
            // Spaces at both ends are trimmed before the checks: "  Rock " reaches the presenter
            // as "Rock", and a name of only spaces counts as empty.
            String name = dialog.getInputEditText().getText().toString().trim();
            if (name.isEmpty()) {
                ToastUtils.showToast(this.context, R.string.msg_playlist_name_empty);
                return;
            }

            if (presenter.isNameTaken(name)) {
                ToastUtils.showToast(this.context, R.string.msg_playlist_name_exist);
                return;
            }

            presenter.createPlaylist(name);
            dialog.dismiss();
        });

        createDialog = builder.build();
        createDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        createDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // context is already set here because onCreate runs before onCreateView.
        presenter = new PlaylistListPresenter(context);
        presenter.setView(this);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.fixed_empty_playlists);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The floating menu belongs to MainActivity, so its buttons are wired only when that
        // activity hosts this fragment; otherwise fabMenu stays null, and every later use checks
        // for null.
        if (isAdded() && getBaseActivity() instanceof MainActivity) {
            fabMenu = ((MainActivity) getBaseActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(v ->
            {
                showCreatePlaylistDialog();
                fabMenu.close(true);
            });

            // The smart playlist icon shows the stored preference as it is when the view is
            // created.
            if (AppPreferences.isSmartPlaylistShow(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.fixed_ic_smart_playlist_shown);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.fixed_ic_smart_playlist_hidden);
            }
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(v ->
            {
                // Each tap flips the stored preference and the icon together, then reloads so the
                // list follows the new setting.
                if (AppPreferences.isSmartPlaylistShow(context)) {
                    AppPreferences.hideSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.fixed_ic_smart_playlist_hidden);
                } else {
                    AppPreferences.showSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.fixed_ic_smart_playlist_shown);
                }
                presenter.reloadPlaylists();
                fabMenu.close(true);
            });
        }

        return rootView;
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        // The details screen goes into the fr_playlist_details child container under tag
        // PLAYLIST_DETAILS. setUserVisibleHint checks that container to keep the floating menu
        // hidden while details are open.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        if (fabMenu != null) fabMenu.setVisibility(View.GONE);
        FragmentNavigator.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and reused by the sort menu, dialogs, popup menu and presenter.
        context = getContext();
        sortHelper = new SortMenu(context);
    }

    @Override
    public void onPlaylistsLoaded(List<Playlist> playlists) {
        // Stops the pull-to-refresh spinner if a swipe started this load.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        // Cleared and refilled rather than reassigned; a null result leaves the list empty, which
        // shows the empty state.
        this.playlists.clear();
        if (playlists != null) this.playlists.addAll(playlists);
        notifyAdapterWhenIdle(rvPlaylist, adapter);

        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            // The count is added only while the search text is empty: three playlists and no query
            // give the title plus " (3)". With a query, the title keeps its earlier text.
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
            }
        }

    }


    @Override
    public void onDestroyView() {
        // unbind sets every bound view to null, which is why the delayed refocus in setupSearchBox
        // checks its field before use.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void showPlaylistMenu(View view, Playlist playlist, int position) {
        // Created on first use and reused afterwards; the position argument is not used here.
        if (popupMenu == null)
            popupMenu = new MorePopupMenu(context);
        popupMenu.show(view, playlist);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Hiding the fragment hides the floating menu. Showing it brings the menu back only when
        // the child container holds no details fragment.
        super.setUserVisibleHint(visible);
        if (fabMenu != null) {
            if (!visible) {
                fabMenu.setVisibility(View.GONE);
            } else if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                fabMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearPlayListSearch() {
        // Clearing takes two taps. The first empties a non-empty field, and through the text
        // watcher that resets searchQuery and searches for "". A tap on an empty field closes the
        // search box and makes the search icon clickable again.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }

    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        // Opening hides the title and makes the icon unclickable while the box is open; the clear
        // button makes it clickable again.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            UtilsLib.showOrHideKeyboard(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence text, int start, int before, int count) {
        // Runs on every text change, so each keystroke sends a query to the presenter; searchQuery
        // is kept for the title logic in onPlaylistsLoaded.
        searchQuery = text.toString();
        performSearch(text.toString());
    }


    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortHelper.show(btnSortList, "PLAYLIST");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and adapter must exist before the first load, since onPlaylistsLoaded writes to
        // them.
        setupViews();
        presenter.reloadPlaylists();
    }
}
