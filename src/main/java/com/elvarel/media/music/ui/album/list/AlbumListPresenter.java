/*
 * Loads albums from the song database, sorts them by the saved preference and gives the attached
 * view either the full list or a search-filtered one. loadAlbums builds the albums off the main
 * thread and hands them to sortAlbums, which stores them as the searchable list. submitQuery
 * pushes text into a debounced subject; its latest value is held in query and used to filter that
 * list. The current query decides whether a new load shows everything or applies the filter again.
 * EventBus messages about album, song, sort or layout changes trigger reloads or grid switches
 * until detachView unregisters.
 */
package com.elvarel.media.music.ui.album.list;

import android.content.Context;

import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.sorts.AlbumSort;
import com.elvarel.media.music.actions.MediaListBuilder;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumListPresenter extends BasePresenter<AlbumListView> {
    private final GreenDAOHelper daoHelper;
    private final Context context;
    /**
     * Latest sorted list and the source for every filter; null until the first load finishes.
     */
    private List<Album> albums;
    private PublishSubject<String> searchSubject;
    /**
     * The query last let through the debounce; empty means no filter.
     */
    private String query = "";
    /**
     * Set while a build is in flight; any loadAlbums call during that time does nothing.
     */
    private volatile boolean loading = false;

    public AlbumListPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        setupSearch();
        // Stays registered until detachView, which does the matching unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Filters on an io thread and shows the result on the main thread. When no albums are loaded,
     * nothing is emitted and the view keeps its current list.
     */
    private void filterAlbums(final String searchText) {
        if (albums == null || albums.isEmpty()) return;

        // Match either the accent-stripped or the raw album name
        Observable.create((ObservableOnSubscribe<List<Album>>) emitter -> {
            if (albums != null && !albums.isEmpty()) {
                List<Album> filterResult = new ArrayList<>();
                for (Album album : albums) {
                    // Case-insensitive substring match, so the query "rock" matches an album named
                    // "Rock Anthems". An empty query matches every album, which restores the full
                    // list.
                    if (UtilsLib.removeAccents(album.getAlbumName()).toLowerCase().contains(searchText.toLowerCase())
                            || album.getAlbumName().toLowerCase().contains(searchText.toLowerCase())) {
                        filterResult.add(album);
                    }
                }
                if (!emitter.isDisposed())
                    emitter.onNext(filterResult);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albums -> {
                    // Drops stale results: if the user typed "ro" and then "rock", a late result
                    // for "ro" no longer equals query and is ignored.
                    if(getView() != null && searchText.equals(query)) {
                        getView().showAlbums(albums);
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if(getView() != null && searchText.equals(query)) {
                        getView().showAlbums(new ArrayList<>());
                    }
                });
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Only the last value in a burst reaches the filter: "r", "ro" and "roc" sent 100 ms apart
        // give one search for "roc", 300 ms after the last of them.
        searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query->{
                    // Stored before filtering, so the freshness check in filterAlbums compares
                    // against the newest query.
                    AlbumListPresenter.this.query = query;
                    AlbumListPresenter.this.filterAlbums(query);
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }


    public void submitQuery(String query) {
        searchSubject.onNext(query);
    }


    /**
     * Delivered on the main thread. The five list-changing event types reload; GRID_VIEWS only
     * switches the layout from the saved preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message.getType() == EventType.ALBUM_LIST_CHANGED
                || message.getType() == EventType.ALBUM_CHANGED
                || message.getType() == EventType.ALBUM_SORT
                || message.getType() == EventType.SONG_LIST_CHANGED
                || message.getType() == EventType.SONG_DELETED) {
            loadAlbums();
        } else if (message.getType() == EventType.GRID_VIEWS) {
            boolean isAlbumGrid = AppPreferences.isGridAlbum(this.context);
            getView().setGridMode(isAlbumGrid);
        }
    }

    /**
     * Sorts the given list in place, keeps it as the filter source and shows either all of it or
     * the current query's matches. Names compare with the default locale's Collator and track
     * counts compare numerically. Any other sort setting leaves the order as built, because the
     * comparator returns 0 and the sort is stable. Descending order is an ascending sort reversed:
     * tracks 5, 2, 9 sort to 2, 5, 9 and reverse to 9, 5, 2.
     */
    public synchronized void sortAlbums(List<Album> albumList) {
        if (albumList == null) return;

        final AlbumSort sortBy = AppPreferences.getAlbumSort(this.context);
        final boolean isAscending = AppPreferences.isAlbumSortAscending(this.context);
        Collections.sort(albumList, (a1, a2) -> {
            int compare = 0;
            if (sortBy == AlbumSort.NAME) {
                compare = Collator.getInstance().compare(a1.getAlbumName(), a2.getAlbumName());
            } else if (sortBy == AlbumSort.NO_OF_TRACKS) {
                if (a1.getNoOfTracks() < a2.getNoOfTracks()) {
                    compare = -1;
                } else if (a1.getNoOfTracks() != a2.getNoOfTracks()) {
                    compare = 1;
                }
            }
            return compare;
        });
        if (!isAscending)
            Collections.reverse(albumList);

        this.albums = albumList;
        if(getView() != null) {
            if(query.isEmpty()) {
                getView().showAlbums(albumList);
            } else {
                filterAlbums(this.query);
            }
        }
    }


    public void loadAlbums() {
        // Nothing loads without a view, and a load already in flight makes this call a no-op.
        if (getView() == null) return;
        if (loading) return;

        // The song list is read on the calling thread; only the album building runs on the io
        // scheduler.
        List songList = daoHelper.getSongList();
        loading = true;
        MediaListBuilder.buildAlbums(songList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<Album>>) albumList -> {
                    // Reset on success and on error, so later loads are not blocked.
                    loading = false;
                    sortAlbums(albumList);
                }, (Consumer<Throwable>) throwable -> {
                    loading = false;
                    DebugLog.loge(throwable.getMessage());
                });
    }
}
