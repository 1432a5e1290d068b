/*
 * Shows one playlist's songs, including the built-in history (-1), most-played (-2) and
 * recently-added (-3) lists, with a title, pull-to-refresh, sort button, overflow menu and an
 * empty state that can hold a banner. Setup follows the fragment lifecycle: onCreate reads the id,
 * onCreateView binds views and creates the presenter, and onViewCreated calls refreshAdapter,
 * which starts loading. The presenter answers through showPlaylist, which refills the one songs
 * list that the adapter, playback and song menus all share. Saving a copy goes through a name
 * dialog, and onPlaylistCopied closes the screen.
 */
package com.elvarel.media.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.actions.SongPopupMenu;
import com.elvarel.media.music.actions.SortMenu;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;
import com.elvarel.media.music.pservices.loader.RecentSongsProvider;
import com.elvarel.media.music.ui.base.BaseSongFragment;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.elvarel.media.music.ui.songs.SongAdapter;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends BaseSongFragment implements PlaylistDetailsView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    private SongPopupMenu songMenuHelper;
    /**
     * This one list object is passed to the adapter, to playback and to the song menu, so
     * showPlaylist refills it in place instead of replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Unbinder unbinder;
    private PlaylistDetailsPresenter presenter;
    private GreenDAOHelper daoHelper;
    private Context context;
    private String playlistName;
    private SortMenu sortHelper;
    /**
     * Read from the arguments in onCreate; the negative values -1 to -3 mark the built-in lists,
     * and other values are stored playlist ids.
     */
    private long playlistId;
    /**
     * Kept so that opening the menu again, or picking an item, can dismiss the current popup.
     */
    private PopupWindow popupWindow;
    /**
     * Kept so a second tap cannot open another save dialog while one is showing.
     */
    private MaterialDialog dialog;

    /**
     * The id travels in the arguments bundle under "playlistId", which onCreate reads back.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            // The empty state calls onFragmentShown so a banner can be placed in the empty-list
            // container as soon as the list is known to be empty.
            onFragmentShown();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            if (BuildFlags.ENABLE_ANALYTICS) {
                // The banner is added only when the list is empty and the fragment is visible to
                // the user. The empty image is then hidden if the banner is visible, so they do
                // not both show.
                if (songs.isEmpty() && getUserVisibleHint()) {
                    AdUtils.addAdView(llAdsContainerEmptyPlDetail, InterstitialAds.emptyListBanner);
                    if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                        ivPlDetailNoSong.setVisibility(View.GONE);
                    } else {
                        ivPlDetailNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    private void showMoreMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        // The popup is shown before its items are themed and wired; lookups go through the
        // inflated view, which the popup already holds.
        showPopup(ivPlMore, view);
        Theme theme = ThemeManager.getInstance().getSelectedTheme();

        view.findViewById(R.id.menu_shuffle_all).setBackgroundResource(theme.colorLeft);
        view.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Shuffles the same list the screen shows, so it follows the current sort and content.
            PlaybackFacade.playShuffled(songs, true);
        });

        view.findViewById(R.id.menu_save_as).setBackgroundResource(theme.colorLeft);
        view.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showSaveAsDialog();
        });
    }

    private void showSaveAsDialog() {
        if (dialog != null && dialog.isShowing())
            return;
        String copyOf = context.getString(R.string.lbl_copy_of);
        String name = playlistName;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.add_new_playlist_title);
        builder.cancelable(false);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The field starts as the copy prefix, a space and the current name; the input callback is
        // empty because the text is read when the positive button is pressed.
        builder.input(context.getString(R.string.add_new_playlist_hint), copyOf + " " + name, (_dialog, input) -> {
        });
        builder.negativeText(R.string.msg_cancel);
        builder.onNegative((_dialog, which) -> {
            // The keyboard is hidden before dismissing because the dialog holds focus in its input
            // field.
            UtilsLib.hideKeyboard(context, _dialog.getInputEditText());
            _dialog.dismiss();
        });

        builder.positiveText(R.string.msg_add);
        // Without auto-dismiss, an empty or taken name leaves the dialog open so the user can
        // correct it; only a valid name dismisses it.
        builder.autoDismiss(false);

        builder.onPositive((_dialog, which) -> {
            String content = _dialog.getInputEditText().getText().toString().trim();
            // The name is trimmed first, so a name of spaces alone counts as empty.
            if (content.isEmpty()) {
                ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
            } else if (presenter.isPlaylistNameExists(content)) {
                ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
            } else {
                // Only a non-empty name that the presenter reports as unused creates a playlist.
                presenter.createPlaylist(content);
                _dialog.dismiss();
            }
        });

        dialog = builder.build();
        dialog.show();
    }

    public void refreshAdapter() {
        // A new adapter is built on each call but always wraps the shared songs list, which
        // showPlaylist fills later.
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setSelectedId(playlistId);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(songAdapter);
        // Loading is asynchronous to this method: the list stays empty until the presenter calls
        // showPlaylist.
        presenter.loadPlaylist(playlistId);
        // Pull-to-refresh reloads the same id; showPlaylist stops the spinner.
        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadPlaylist(playlistId));

        // Built-in playlists (history, most played, recently added) cannot take added songs
        if (playlistId == -1L || playlistId == -2L || playlistId == -3L) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }
    }

    // Fragment creation: reads the playlist id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // getArguments is not null-checked, so the fragment must be made through newInstance.
        playlistId = getArguments().getLong("playlistId");
    }

    // View teardown: releases bindings and detaches the presenter
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound views and click listeners, so no view field may be used after
        // this point.
        unbinder.unbind();
        // Detaches the presenter so late results do not reach a destroyed view.
        presenter.detachView();
    }

    @Override
    public void onPlaylistCopied() {
        ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
        // After a copy the screen closes as the back button would.
        onBack();
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        // The target screen gets this playlist id under the "PLAYLIST_ID" extra, the same key the
        // add-song presenter reads.
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        requireActivity().onBackPressed();
        ((MainActivity) requireActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowMoreMenu() {
        showMoreMenu();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        // The sort menu is opened in song mode; a new choice takes effect through the saved
        // song-sort preferences.
        sortHelper.show(v, "SONG");
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
        // Consumes clicks so they do not reach views behind this fragment
    }

    // Inflates the layout and binds the views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter needs context, so onCreate must have run first, which the fragment
        // lifecycle ensures.
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);

        unbinder = ButterKnife.bind(this, view);
        presenter = new PlaylistDetailsPresenter(context);
        presenter.setView(this);

        sortHelper = new SortMenu(context);
        daoHelper = DatabaseManager.getInstance().getDaoHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.fixed_empty_songs);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        refreshAdapter();
    }

    private void showPopup(View anchor, View popup) {
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The threshold is four menu-item heights; if there is less room than that plus the
        // anchor's height above the anchor, the popup opens below it instead of above it.
        int popupHeightThresh = (int) (context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int popupArrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // Example: with a one-item height of 48 px and a 40 px anchor, the threshold is 232 px, so
        // an anchor whose top is at 100 px gets the popup below it.
        if (anchorRect.top < (popupHeightThresh + anchor.getHeight())) {
            // Gravity TOP measures y from the screen top, so the popup starts at the anchor's
            // bottom, raised by the arrow height so the arrow overlaps the anchor.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchor.getWidth() / 2, anchorRect.bottom - popupArrowHeight);
        } else {
            // Gravity BOTTOM measures y from the screen bottom, so screen height minus anchor top
            // puts the popup's bottom edge at the anchor's top, shifted by the arrow height.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchor.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - popupArrowHeight);
        }
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        // The refresh spinner is stopped first, so it also stops when the playlist is null.
        if (swipeRefreshPlDetail.isRefreshing())
            swipeRefreshPlDetail.setRefreshing(false);
        if (playlist != null) {
            // The shown name is kept for the save-as dialog's default name.
            this.playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());

            // The shared list is cleared only for a non-null playlist; for null the old songs
            // stay, and the empty state follows their count.
            songs.clear();
            List<Song> result;
            // -1: history, -2: most played, -3: recently added
            if (playlist.getId() == -1L) {
                // History is sorted by the database query, while the most-played and recent lists
                // come unsorted and are sorted here with the same saved preferences.
                result = DatabaseManager.getInstance().getDaoHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                result = MostPlayedSongsProvider.getSongs(context);
                sortSongs(result, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -3L) {
                result = RecentSongsProvider.getSongs(context);
                sortSongs(result, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else {
                result = daoHelper.getSongListOfPlaylist(playlist.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            }
            // A null result becomes an empty list, so the screen then shows its empty state.
            result = result == null ? new ArrayList<>() : result;
            songs.addAll(result);
            // The adapter already holds the songs list, so notifying is enough; no new adapter is
            // needed.
            songAdapter.notifyDataSetChanged();
        }
        if (songs.isEmpty()) {
            updateEmptyView(true);
        } else {
            updateEmptyView(false);
        }
    }

    private void sortSongs(List<Song> data, SongSort sortSong, boolean ascending) {
        // The comparator sorts the list in place. With ascending false, a larger key returns -1
        // and comes first, giving descending order. With ascending true the sign is flipped first,
        // so smaller keys come first.
        Collections.sort(data, (lhs, rhs) -> {
            // Kept as a long so the duration and date differences are not cut to int; an unknown
            // sort key leaves 0 and keeps the order.
            long result = 0;
            if (sortSong == SongSort.NAME) {
                result = lhs.title.compareTo(rhs.title);
            } else if (sortSong == SongSort.ALBUM) {
                result = lhs.albumName.compareTo(rhs.albumName);
            } else if (sortSong == SongSort.ARTIST) {
                result = lhs.artistName.compareTo(rhs.artistName);
            } else if (sortSong == SongSort.DURATION) {
                result = lhs.duration - rhs.duration;
            } else if (sortSong == SongSort.DATE_MODIFIED) {
                result = lhs.dateModified - rhs.dateModified;
            }
            if (ascending) {
                result = -result;
            }
            // Only the sign of the long difference is returned, so large differences cannot
            // overflow an int result.
            return result > 0 ? -1 : (result < 0 ? 1 : 0);
        });
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The whole visible list is queued and playback starts at the tapped position.
        PlaybackFacade.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View v, Song song, int position) {
        if (songMenuHelper == null) {
            // Created on first use and reused afterwards; it uses the child fragment manager.
            songMenuHelper = new SongPopupMenu(context, getChildFragmentManager());
        }
        // The shared list is passed along so menu actions work on the same songs the screen shows.
        songMenuHelper.showSongMenu(v, song, position, songs);
    }
}
