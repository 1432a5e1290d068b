/*
 * Loads the song list from the local database in the saved sort order, shows it on the attached
 * SongsView, and narrows it by a debounced title search. Search text flows through searchSubject
 * into the query field and then into filterSongs. EventBus messages trigger a reload or remove one
 * song, and a MediaScanner run only stops the view's refresh indicator. The query field is shared
 * state: loadSongs and the delete path read it, and filter results are shown only if it still
 * matches the text they were computed for.
 */
package com.elvarel.media.music.ui.songs;

import android.content.Context;

import com.elvarel.media.music.actions.MediaScanner;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongListPresenter extends BasePresenter<SongsView> implements MediaScanner.ScanListener {

    /**
     * Last list read by loadSongs, in the saved sort order; the filter and delete paths work on
     * it, and it stays null until loadSongs runs with a view attached.
     */
    private List<Song> songs;
    private Context context;
    /**
     * Current search text; empty means the full list is shown without filtering.
     */
    private String query = "";
    private GreenDAOHelper daoHelper;
    private PublishSubject<String> searchSubject;
    /**
     * Kept so scanSongs can tell whether a previous scan is still running.
     */
    private MediaScanner scanTask;


    public SongListPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        setupSearch();
        // Paired with the unregister in detachView.
        EventBus.getDefault().register(this);
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Only the last text typed within 300 ms passes on: typing "ab" and then "abc" 100 ms
        // later filters once, for "abc".
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> {
                    // Stored before filtering so the stale-result check in filterSongs compares
                    // against this newest text.
                    query = text;
                    filterSongs(text);
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // The subject is dropped here, so search may only be called before detachView.
        searchSubject.onComplete();
        searchSubject = null;
        EventBus.getDefault().unregister(this);
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    public void loadSongs() {
        // Without a view there is nothing to show, and songs is left as it was.
        if (getView() == null)
            return;
        // Sort key and direction are read from AppPreferences on every call, so a SONG_SORT event
        // picks up the new order.
        songs = daoHelper.getSongList(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
        if (this.query.isEmpty())
            getView().showSongs(songs);
        else {
            // With an active query the fresh list is filtered asynchronously instead of being
            // shown whole.
            filterSongs(this.query);
        }
    }

    public void scanSongs() {

        // A call while a scan is running is ignored rather than starting a second scanner.
        if (scanTask != null && scanTask.isScanning()) {
            return;
        }
        scanTask = new MediaScanner(context, this);
        scanTask.startScan();
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onPathScanned(String path) {

    }

    /**
     * Only the refresh indicator is stopped; the scanned list passed in is not shown.
     */
    @Override
    public void onScanComplete(List<Song> songs) {
        if (getView() != null) {
            getView().stopRefreshing();
        }
    }

    /**
     * Runs on the main thread, so loadSongs and the view calls it makes do too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage.getType() == EventType.SONG_LIST_CHANGED || eventMessage.getType() == EventType.SONG_SORT) {
            loadSongs();
        } else if (eventMessage.getType() == EventType.SONG_DELETED) {
            // The event detail is used as the local path and matched against Song.getData in
            // deleteSong.
            deleteSong(eventMessage.getDetail());
        }
    }

    /**
     * Matches on an io thread and delivers the result on the main thread.
     */
    private void filterSongs(String query) {
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            // With no list loaded nothing is emitted, so the view keeps what it already shows.
            if (songs == null || songs.isEmpty())
                return;
            List<Song> resultList = new ArrayList<>();
            for (Song song : songs) {
                // A song matches when its lowercased title contains the lowercased query, either
                // after UtilsLib.removeAccents or as is; the query itself is only lowercased.
                boolean valid = UtilsLib.removeAccents(song.getTitle()).toLowerCase().contains(query.toLowerCase());
                if (valid || song.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    resultList.add(song);
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(resultList);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredSongs -> {
                    // The parameter query is the text this run filtered for; if the user has typed
                    // something else since, this.query differs and the stale result is dropped.
                    if (getView() == null || !query.equals(this.query)) {
                        return;
                    }
                    getView().showSongs(filteredSongs);
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() == null || !query.equals(this.query)) {
                        return;
                    }
                    // On error the view gets an empty list, again only if the query is still
                    // current.
                    getView().showSongs(new ArrayList<>());
                });
    }

    /**
     * Removes the song with the given path from the cached list, then shows or refilters it.
     */
    private void deleteSong(String localPath) {
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            if (songs == null || songs.isEmpty())
                return;
            for (Song song : songs) {
                if (song.getData().equals(localPath)) {
                    songs.remove(song);
                    // Leaving the loop right after remove keeps the for-each from using its
                    // iterator again, which would throw ConcurrentModificationException.
                    break;
                }
            }
            if (!emitter.isDisposed()) {
                // The same list object is emitted, one shorter, or unchanged if no path matched.
                emitter.onNext(songs);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songsList -> {
                    if (getView() == null)
                        return;
                    // As in loadSongs, an active query filters the list instead of showing it whole.
                    if (this.query.isEmpty())
                        getView().showSongs(songsList);
                    else
                        filterSongs(this.query);
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() == null)
                        return;
                    getView().showSongs(new ArrayList<>());
                });
    }

}
