/*
 * Shows the songs of one artist passed in through the fragment arguments, loading them through
 * ArtistDetailsPresenter and rendering them with a SongAdapter over the shared songs list.
 * onCreate captures the context and onCreateView binds the views and builds the presenter and sort
 * menu. onViewCreated then calls refreshAdapter, which starts the first load. The presenter
 * answers through showSongs, which refills songs in place so the adapter, playback calls and popup
 * menu all read the same list. onDestroyView unbinds the views and detaches the presenter.
 */
package com.elvarel.media.music.ui.artist.details;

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
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.ui.base.BaseSongFragment;
import com.elvarel.media.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends BaseSongFragment implements ArtistDetailsView  {

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;
    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;
    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    
    private Unbinder unbinder;
    private ArtistDetailsPresenter presenter;
    private Context context;
    private SongPopupMenu songPopupMenu;
    /**
     * A single list instance is handed to the adapter, to playback and to the popup menu;
     * showSongs clears and refills it instead of replacing it, so every holder keeps seeing
     * current data.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Artist artist;
    private SortMenu sortMenu;

    /**
     * The artist is stored as a Parcelable under the key "data", and onCreateView reads it back
     * under that same key.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle args = new Bundle();
        args.putParcelable("data", artist);
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // context is assigned in onCreate, which the fragment lifecycle runs before onCreateView,
        // so it is already set when the presenter and sort menu receive it.
        presenter = new ArtistDetailsPresenter(context);
        presenter.setView(this);
        sortMenu = new SortMenu(context);
        artist = getArguments().getParcelable("data");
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
        // detachView also unregisters the presenter from the EventBus, so library events stop
        // triggering reloads for this screen.
        unbinder.unbind();
        presenter.detachView();

    }
    
    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        requireActivity().onBackPressed();
    }
    
    /**
     * Builds a fresh adapter over songs with a vertical linear layout, starts a load for the
     * artist and wires pull-to-refresh to repeat that load; results arrive later, asynchronously,
     * in showSongs.
     */
    public void refreshAdapter() {
        songAdapter = new SongAdapter(context, songs, this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);
        presenter.loadSongs(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());
        swipeRefreshArtistDetail.setOnRefreshListener(
                () -> presenter.loadSongs(artist)
        );
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles whatever songs holds at the moment of the tap, so before the first load returns
        // the list can still be empty.
        PlaybackFacade.playShuffled(songs, true);
    }


    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.show(view, "SONG");
    }

    // Consumes clicks on the root container
    @OnClick(R.id.root_container)
    void fakeClick() {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshAdapter();
    }

    @Override
    public void showSongs(List<Song> items) {
        // Stops the pull-to-refresh spinner when this result answers a swipe; results from the
        // initial load or from event-driven reloads leave it untouched.
        if(swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        // A null list is treated like an empty one, which leads to the delayed close below.
        songs.clear();
        if (items != null) {
            songs.addAll(items);
        }
        songAdapter.notifyDataSetChanged();
        // An empty result closes the screen after 250 ms, but only while isAdded() is true, both
        // when the close is posted and when it runs.
        if (songs.isEmpty()) {
            if(isAdded()) {
                // Example: an ARTIST_DELETED event for this artist makes the presenter send an
                // empty list, so the screen closes 250 ms later unless the fragment has been
                // removed in the meantime.
                new Handler().postDelayed(() -> { if (isAdded()) onBack(); }, 250);
            }
        }
    }

    @Override
    public void onSongClick(Song item, int position) {
        // position indexes into songs, the same list the adapter displays, so the queue starts at
        // the tapped row.
        PlaybackFacade.playQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View view, Song item, int position) {
        // The popup menu is created on first use and reused for later rows.
        if (songPopupMenu == null) {
            songPopupMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songPopupMenu.showSongMenu(view, item, position, songs);
    }
}
