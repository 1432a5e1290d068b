/*
 * Shows the songs of one folder, given by path in the arguments, and plays or shuffles them.
 * onCreate reads the path, onCreateView binds the views and creates the presenter and sort menu,
 * and onViewCreated sets up the list and starts the first load. The presenter looks up the folder
 * and calls showFolderSongs. That method asks the DAO itself for the folder's songs in the saved
 * sort order and refills the shared songs list used by the adapter, playback and the song menu. An
 * empty result navigates back, and a swipe-to-refresh reloads the same path.
 */
package com.elvarel.media.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.SongPopupMenu;
import com.elvarel.media.music.actions.SortMenu;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseSongFragment;
import com.elvarel.media.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseSongFragment implements FolderDetailsView {
    private Unbinder unbinder;

    private FolderDetailsPresenter presenter;

    /**
     * Refilled in place by showFolderSongs; this one list object is passed to the adapter, to
     * playback and to the song menu.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Context context;
    private GreenDAOHelper dao;
    /**
     * Null when the arguments lack the key; loadFolder then returns at once, nothing is shown, and
     * no automatic back navigation follows.
     */
    private String folderPath;
    private SongPopupMenu songMenuHelper;

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;

    private SortMenu sortHelper;

    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle bundle = new Bundle();
        // The same key is read back in onCreate().
        bundle.putString("folderPath", folderPath);
        FolderDetailsFragment instance = new FolderDetailsFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Each call builds a new adapter into the inherited songAdapter, which showFolderSongs later
     * notifies. It must therefore come before loadFolder, which can call back synchronously.
     */
    public void refreshAdapter() {
        songAdapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);

        presenter.loadFolder(folderPath);
        // A refresh reloads the same path, and showFolderSongs stops the spinner when the result
        // arrives.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> presenter.loadFolder(folderPath));
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // context was set in onCreate, which runs before onCreateView.
        presenter = new FolderDetailsPresenter(context);
        presenter.setView(this);
        sortHelper = new SortMenu(context);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Requires the arguments set by newInstance; without them getArguments() is null.
        folderPath = getArguments().getString("folderPath");
        dao = DatabaseManager.getInstance().getDaoHelper();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        presenter.detachView();

    }

    /**
     * An empty click handler on the root makes the container take taps itself, so they do not
     * reach views beneath it.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        PlaybackFacade.playShuffled(songs,true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortHelper.show(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    /**
     * The refresh spinner is stopped before anything else. A null folder leaves the list empty and
     * the title unchanged. Songs come from the DAO by folder id, using the current sort field and
     * direction, rather than from the folder object; a null result counts as empty.
     */
    @Override
    public void showFolderSongs(Folder folder) {
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing())
            swipeRefreshFolderDetail.setRefreshing(false);
        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            List<Song> listSongInFolder = dao.getSongListInFolder(folder.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            if (listSongInFolder == null) {
                listSongInFolder = new ArrayList<>();
            }
            songs.addAll(listSongInFolder);
        }
        songAdapter.notifyDataSetChanged();

        // isAdded guards against navigating back from a fragment that is no longer attached.
        if (songs.isEmpty() && isAdded()) {
            // The back navigation is posted 250 later rather than run inline, so the current list
            // update finishes first; it is dropped if the fragment has left by then.
            new Handler().postDelayed(() -> { if (isAdded()) onBack(); }, 250);//get back
        }
    }

    /**
     * Queues the whole list and starts at the tapped row, e.g. tapping the third row starts at
     * index 2.
     */
    @Override
    public void onSongClick(Song song, int position) {
        PlaybackFacade.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The popup menu helper is created on the first tap and reused afterwards.
        if (songMenuHelper == null) {
            songMenuHelper = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenuHelper.showSongMenu(view, song, position, songs);
    }
}
