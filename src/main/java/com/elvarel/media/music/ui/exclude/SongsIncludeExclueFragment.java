/*
 * Shows in a dialog the songs of one Folder passed through the arguments. onCreateView binds the
 * views, reads the folder and sets the title and the themed background. onViewCreated then builds
 * the adapter over the songs list and loads that folder's songs from the database using the saved
 * sort order. updateSongs refills the list in place and switches the empty-state views, which may
 * take a banner ad. Between onResume and onPause the fragment is registered as a playback
 * listener, and each callback just redraws the list.
 */
package com.elvarel.media.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackCallbacks;
import com.elvarel.media.music.ui.base.PlaybackActivity;
import com.elvarel.media.music.ui.songs.SongAdapter;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackCallbacks.PlaybackListener {

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    private SongAdapter songAdapter;
    /**
     * The same list object the adapter is built on, so updateSongs clears and refills it instead
     * of replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private Folder folder;
    private Unbinder unbinder;
    private Theme currentTheme;
    /**
     * Set to the host activity in onCreateView; setupRecyclerView, loadSongs and applyTheme use it
     * afterwards.
     */
    private Context context;


    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    private void refreshAdapter() {
        // Guarded for calls made before onViewCreated has created the adapter.
        if (songAdapter != null) songAdapter.notifyDataSetChanged();
    }

    /**
     * The folder is stored as a parcelable under "folder" and read back in onCreateView.
     * STYLE_NO_TITLE removes the dialog's title bar, and theme 0 keeps the default theme.
     */
    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("folder", folder);

        final SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * When empty, shows the no-data text, image and ad container and then tries to fill the ad;
     * otherwise hides all three.
     */
    private void updateEmptyState(boolean isEmptySongs) {
        if (isEmptySongs) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateEmptyAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMetaChanged() {
        refreshAdapter();
    }

    /**
     * Needs folder and context, which are both set in onCreateView, so this must run after it.
     */
    public void loadSongs() {
        updateSongs(
                DatabaseManager.getInstance().getDaoHelper().getSongListInFolder(
                        folder.getId(),
                        AppPreferences.getSongSort(context),
                        AppPreferences.isSongSortAscending(context)));
    }

    /**
     * Acts only when the analytics flag is on, the list is empty and the user-visible hint is
     * true. It adds the shared banner to the container, hides the empty image while that banner is
     * visible and shows it otherwise. Any exception is printed and swallowed.
     */
    public void updateEmptyAds() {
        try {
            if (BuildFlags.ENABLE_ANALYTICS) {
                if (songs.isEmpty()) {
                    if (getUserVisibleHint()) {
                        AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);
                        if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                            ivSongNoSong.setVisibility(View.GONE);
                        } else {
                            ivSongNoSong.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Set once here; updateEmptyState only changes the visibility of these views.
        ivSongNoSong.setImageResource(R.drawable.fixed_empty_songs);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        context = getActivity();
        // getArguments is null for an instance not made through newInstance, and this line then
        // throws.
        folder = getArguments().getParcelable("folder");
        // For a folder named Rock, the title becomes the dialog title string followed by "
        // 'Rock'".
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(rootView);

        return rootView;
    }

    /**
     * Paints a gradient from the selected theme's left and right colors. It skips the work when
     * that theme is already applied or the view is null. Example: the first call has currentTheme
     * null and paints; a later call with the same theme does nothing.
     */
    protected void applyTheme(final View backgroundView) {
        Theme selectedTheme = ThemeManager.getInstance().getSelectedTheme();
        if ((currentTheme == null || !selectedTheme.equals(currentTheme)) && backgroundView != null) {
            currentTheme = selectedTheme;
            backgroundView.setBackground(ToastUtils.createGradientDrawable(context, selectedTheme.colorLeft, selectedTheme.colorRight));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so nothing may touch them after this point.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onResume() {
        // The listener registered here is removed in onPause, so callbacks arrive only between these
        // two calls.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).addListener(this);
            // Redraws on resume to pick up changes that happened while the listener was removed.
            refreshAdapter();
        }
        super.onResume();
    }

    /**
     * Resizes the dialog window to full width and content height; getDialog is null when the
     * fragment is not shown as a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    /**
     * The adapter must exist before loadSongs, because updateSongs calls songAdapter without a
     * null check.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        loadSongs();
    }

    /**
     * A null dataSet is treated as empty; requires setupRecyclerView to have run.
     */
    public void updateSongs(List<Song> dataSet) {
        songs.clear();
        if (dataSet != null) {
            songs.addAll(dataSet);
        }
        songAdapter.notifyDataSetChanged();
        boolean isEmptySongs = songs.isEmpty();
        updateEmptyState(isEmptySongs);
    }
}
