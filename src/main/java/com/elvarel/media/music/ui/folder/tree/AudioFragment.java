/*
 * Shows the device's folders as a list you can move through: tapping a subfolder opens it, and
 * tapping an audio file plays it. A stack of FileInfo entries records the path taken, and every
 * push or pop asks FolderTreePresenter to load the folder on top. The presenter replies through
 * onFoldersLoaded, which calls refreshList to rebuild the adapter and the songs queue.
 * onCreateView creates the presenter and binds the views, and initList uses both later in
 * onActivityCreated. Each stack entry stores a scroll position, so going back returns the user to
 * the same spot in the parent folder.
 */
package com.elvarel.media.music.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.elvarel.media.music.BuildFlags;
import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.SongPopupMenu;
import com.elvarel.media.music.data.models.FileInfo;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.custom.RecyclerScrollListener;
import com.elvarel.media.music.ui.folder.list.FolderFragment;
import com.elvarel.media.music.ui.main.MainActivity;
import com.elvarel.media.music.ui.player.PlayerActivity;
import com.elvarel.media.music.ui.songs.SongActionListener;
import com.elvarel.media.music.utils.AdUtils;
import com.elvarel.media.music.utils.InterstitialAds;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends FileTreeFragment implements FolderTreeView, FileActionListener, SongActionListener {

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.box_search)
    View boxSearch;
    /**
     * Playback queue holding the songs of the shown folder in list order. refreshList rebuilds it
     * from entries that carry a song, and indexOf on it gives the start index for playQueue and
     * the popup menu.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    // Folder navigation history; the top element is the folder being shown.
    private Stack<FileInfo> pathStack = new Stack<>();

    private Context context;
    private SongPopupMenu songMenu;
    private FolderTreePresenter presenter;
    private Unbinder unbinder;

    /**
     * Seeds the stack only when it is empty, so a recreated view keeps its navigation. When an SD
     * card path is found, the root is "/" and the path label stays hidden. Otherwise the root is
     * external storage, and the label shows that path plus "/". The method then loads the top
     * folder and wires up refresh, the adapter, the layout manager and scrolling.
     */
    private void initList() {
        if (pathStack.size() == 0) {
            if (StorageUtils.findSdCardPath(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(StorageUtils.getExternalStoragePath(), "/"));
                tvCurrentPath.setText(StorageUtils.getExternalStoragePath() + "/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        presenter.loadFolder(pathStack.lastElement().getPath());
        // Pull-to-refresh reloads the same top folder. It also restores the search box to toolbar
        // height, since the scroll listener below may have collapsed it to zero.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFolder(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources().getDimensionPixelOffset(
                    R.dimen.toolbar_height));
        });
        adapter = new FileMemoryAdapter(getContext(), presenter.getFolders(), this, this);
        // isGridMode returns false here, so the list is single-column. The cast in refreshList
        // holds for either manager, since GridLayoutManager extends LinearLayoutManager.
        rvFolder.setLayoutManager(!isGridMode() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(
                getContext(), 2));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);

        // Scrolling collapses the search box to zero height, and scrolling back grows it again to
        // toolbar height.
        rvFolder.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, 0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources().getDimensionPixelOffset(
                        R.dimen.toolbar_height));
            }
        });
    }

    public static AudioFragment newInstance() {

        Bundle args = new Bundle();

        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after every folder load. It stops the refresh spinner, rebuilds the songs queue, hands
     * the new entries to the adapter and swaps between the list and the empty-state views.
     */
    private void refreshList() {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        songs.clear();
        for (FileInfo fileInfo : presenter.getFolders()) {
            if (fileInfo.song != null) {
                songs.add(fileInfo.song);
            }
        }
        adapter.updateFiles(presenter.getFolders());
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Runs only for an empty folder, so the empty-state banner logic gets its chance each
            // time a load comes back empty.
            onFragmentShown();

        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);

        }

        // Restores the position saved by onItemClick when the user comes back to this folder. For
        // example, tapping row 7 whose top is at 120 px saves (7, 120). Back pops to this entry,
        // and here the list scrolls to row 7 at offset 120. Both values are then zeroed, so a
        // later reload starts at the top. A saved row of 0 counts as nothing to restore.
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager())
                    .scrollToPositionWithOffset(pathStack.lastElement().currentPosition,
                            pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try{
            if (BuildFlags.ENABLE_ANALYTICS && presenter.getFolders().isEmpty()
                    && getUserVisibleHint()) {
                ((MainActivity) getBaseActivity()).appBarLayout.setExpanded(true, true);
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200, getResources().getDimensionPixelOffset(
                        R.dimen.toolbar_height));
                AdUtils.addAdView(llAdsContainerEmptySong, InterstitialAds.emptyListBanner);
                // Hides the placeholder image while the banner is visible, so the two never show
                // at the same time.
                if (InterstitialAds.emptyListBanner != null && InterstitialAds.emptyListBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected boolean handleBackPress() {
        if (pathStack.size() > 1) {
            pathStack.pop();
            presenter.loadFolder(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            if (pathStack.lastElement().getPath().equals("/")) {
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                tvCurrentPath.setVisibility(View.VISIBLE);
            }

        } else {
            // At the root, back first shows the details of getParentFragment() if it is a FolderFragment with
            // details hidden. Only otherwise does it fall through to super.
            if (getParentFragment() != null && getParentFragment() instanceof FolderFragment) {
                FolderFragment folderFragment = (FolderFragment) getParentFragment();
                if (!folderFragment.detailsShown) {
                    folderFragment.showDetails();
                    return true;
                }

            }
            return super.handleBackPress();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_audios, container, false);
        unbinder = ButterKnife.bind(this, v);
        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.fixed_empty_songs);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        presenter = new FolderTreePresenter(context);
        presenter.setView(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        if (menuVisible) {
            swShowRoot.setChecked(true);
        }
        super.setUserVisibleHint(menuVisible);
    }

    public boolean isGridMode() {
        return false;
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat sw, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showDetails();
            }
        }
        return true;
    }

    /**
     * Has an empty body. Registering a click listener makes these views clickable, so taps on them
     * are consumed here instead of reaching views beneath.
     */
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View v) {

    }

    @Override
    public void onItemClick(View v, FileInfo fileInfo, int position) {
        String path = fileInfo.getPath();
        if (path == null || path.isEmpty())
            return;
        File currentFile = new File(path);
        // Saves the clicked row and its top offset on the current folder's entry before
        // navigating, for refreshList to restore later.
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = v.getTop();
        if (currentFile.isDirectory()) {
            pathStack.push(fileInfo);
            tvCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());
            presenter.loadFolder(pathStack.lastElement().getPath());
            rvFolder.scrollToPosition(0);
        } else {
            // For a file, the song is looked up by path. If it is already the current song, the
            // player opens with request code 12. Otherwise the folder's queue starts playing at
            // that song's index.
            Song song=DatabaseManager.getInstance().getDaoHelper().getSongByPath(fileInfo.getPath());
            if(PlaybackFacade.getCurrentSong().cursorId==song.cursorId){
                Intent intent = new Intent(context,PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            }else{
                PlaybackFacade.playQueue(songs, songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void onMoreClick(View v, FileInfo fileInfo, int position) {


    }

    @Override
    public void onFoldersLoaded(String path, List<FileInfo> fileInfos) {
        refreshList();
    }

    @Override
    public void onSongClick(Song song, int position) {

        if (PlaybackFacade.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context,PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else if (PlaybackFacade.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context,PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            PlaybackFacade.playQueue(songs, songs.indexOf(song), true);
        }
    }

    @Override
    public void onMoreClick(View v, Song song, int position) {
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(v, song, songs.indexOf(song), songs);
    }
}
