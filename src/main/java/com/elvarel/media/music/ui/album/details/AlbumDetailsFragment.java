/*
 * Shows the songs of one album, passed in by newInstance, as a list with a title, pull-to-refresh,
 * shuffle, sort, back and per-song menu actions. Setup runs in lifecycle order: onCreate keeps the
 * context, then onCreateView binds the views, creates the presenter with that context, attaches
 * this fragment to it and reads the album. onViewCreated then calls refreshAdapter, which starts
 * the first load. The presenter answers through showSongs, which refills the single songs list in
 * place, so the adapter, shuffle, playback and popup menu all read the same list. onDestroyView
 * undoes the bindings and detaches the presenter.
 */
package com.elvarel.media.music.ui.album.details;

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
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseSongFragment;
import com.elvarel.media.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseSongFragment
        implements AlbumDetailsView {

    private Unbinder unbinder;

    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;

    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;

    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    private Album album;
    private AlbumDetailsPresenter presenter;
    private Context context;

    /**
     * One list instance for the fragment's life; showSongs clears and refills it rather than
     * replacing it, so the adapter built over it keeps seeing current data.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongPopupMenu songOptionsMenu;

    private SortMenu sortMenu;

    /**
     * The album goes into the arguments under "data", which onCreateView reads back; the fragment
     * relies on arguments set this way.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs the bound views, the presenter, the context and the album, so it may only run after
     * onCreateView. Each call builds a fresh adapter over the shared list and starts an
     * asynchronous load whose result arrives in showSongs; a swipe reloads the same album.
     */
    public void refreshAdapter() {
        songAdapter = new SongAdapter(
                context,
                songs,
                this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(songAdapter);

        presenter.loadSongs(album);
        tvAlbumDetailTitle.setText(album.getAlbumName());
        swipeRefreshAlbumDetail.setOnRefreshListener(
                () -> presenter.loadSongs(album));

        btnShuffleAll.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // context is set in onCreate, which runs before onCreateView. The presenter registers
        // itself on the event bus when constructed, so onDestroyView must detach it.
        presenter = new AlbumDetailsPresenter(context);
        presenter.setView(this);

        sortMenu = new SortMenu(context);
        album = getArguments().getParcelable("data");

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields and removes their click listeners; detachView also
        // unregisters the presenter from the event bus, so album and song events stop triggering
        // loads for this view.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        requireActivity().onBackPressed();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles whatever the shared list holds at the moment of the click.
        PlaybackFacade.playShuffled(songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.show(view, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Stops the pull-to-refresh spinner whichever load, swipe-started or not, produced this
        // result.
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }

        // A null argument leaves the list empty, which takes the close path below just like an
        // empty result.
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }

        songAdapter.notifyDataSetChanged();

        // An empty result, including the empty list sent when the album is deleted, leaves the
        // screen after 250 ms if isAdded() holds both when the close is posted and when it runs.
        if (this.songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(
                    () -> { if (isAdded()) onBack(); },
                    250
            );
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Queues the whole album and starts at the tapped index, e.g. position 2 begins with the
        // third song.
        PlaybackFacade.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The popup menu is created on first use and reused afterwards; it is given the shared
        // list along with the tapped song.
        if (songOptionsMenu == null) {
            songOptionsMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songOptionsMenu.showSongMenu(view, song, position, songs);
    }


    @OnClick(R.id.root_container)
    void fakeClick() {
        // Keeps clicks on the root container from reaching the views beneath it.
    }
}
