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

import d.a.u.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the song list. It keeps the full list loaded from the database in songs, and the
 * last accepted search text in query, so that reloads apply the active filter again.
 */
public class SongListPresenter extends BasePresenter<SongsView> implements MediaScanner.ScanListener {

    private List<Song> songs;
    private Context context;
    private String query = "";
    private GreenDAOHelper daoHelper;
    private b_2<String> searchSubject;
    private MediaScanner scanTask;


    public SongListPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        setupSearch();
        org.greenrobot.eventbus.c_2.c().b(this);
    }

    private void setupSearch() {
        searchSubject = b_2.c();
        searchSubject.a(300, TimeUnit.MILLISECONDS)
                .b(d.a.v.b_2.b())
                .a(d.a.n.b.a_2.a())
                .a(text -> {
                    // query is set before filtering. The check in filterSongs then accepts this
                    // run and drops the results of any earlier run that finishes later.
                    query = text;
                    filterSongs(text);
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        searchSubject.a();
        // search must not be called after detachView, because searchSubject is null from here on.
        searchSubject = null;
        org.greenrobot.eventbus.c_2.c().c(this);
    }

    public void search(String query) {
        searchSubject.a(query);
    }

    public void loadSongs() {
        // Without a view nothing is loaded, and songs keeps its previous contents.
        if (getView() == null)
            return;
        songs = daoHelper.getSongList(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
        // With a non-empty query, the fresh list is filtered instead of shown whole, so a reload
        // or resort keeps the search applied.
        if (this.query.isEmpty())
            getView().showSongs(songs);
        else {
            filterSongs(this.query);
        }
    }

    public void scanSongs() {

        // Only one scan runs at a time. A request made while a scan is running is ignored, not
        // queued.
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

    @Override
    public void onScanComplete(List<Song> songs) {
        // Only the refresh indicator is stopped here. The scanned list passed in is not used.
        if (getView() != null) {
            getView().stopRefreshing();
        }
    }

    @org.greenrobot.eventbus.m(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // A sort change reloads from the database because the sort order and direction are passed
        // to getSongList.
        if (eventMessage.getType() == EventType.SONG_LIST_CHANGED || eventMessage.getType() == EventType.SONG_SORT) {
            loadSongs();
        } else if (eventMessage.getType() == EventType.SONG_DELETED) {
            deleteSong(eventMessage.getDetail());
        }
    }

    private void filterSongs(String query) {
        d.a.d_2.a((d.a.f_2<Object>) emitter -> {
            // With no songs nothing is emitted, so the view keeps what it already shows.
            if (songs == null || songs.isEmpty())
                return;
            List<Song> resultList = new ArrayList<>();
            for (Song song : songs) {
                // A song matches when the query appears in either the accent-stripped title or the
                // original title, with case ignored on both sides.
                boolean valid = UtilsLib.removeAccents(song.getTitle()).toLowerCase().contains(query.toLowerCase());
                if (valid || song.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    resultList.add(song);
                }
            }
            if (!emitter.b()) {
                emitter.a(resultList);
            }
        })
                .b(d.a.v.b_2.b())
                .a(d.a.n.b.a_2.a())
                .a(filteredSongs -> {
                    // A result for a query that is no longer current is dropped, so a slow earlier
                    // search cannot overwrite a newer one.
                    if (getView() == null || !query.equals(this.query)) {
                        return;
                    }
                    getView().showSongs((List<Song>) filteredSongs);
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() == null || !query.equals(this.query)) {
                        return;
                    }
                    getView().showSongs(new ArrayList<>());
                });
    }

    private void deleteSong(String localPath) {
        d.a.d_2.a((d.a.f_2<Object>) emitter -> {
            if (songs == null || songs.isEmpty())
                return;
            for (Song song : songs) {
                // Songs are matched by file path, and only the first match is removed.
                if (song.getData().equals(localPath)) {
                    songs.remove(song);
                    break;
                }
            }
            if (!emitter.b()) {
                emitter.a(songs);
            }
        })
                .b(d.a.v.b_2.b())
                .a(d.a.n.b.a_2.a())
                .a(songsList -> {
                    if (getView() == null)
                        return;
                    getView().showSongs((List<Song>) songsList);
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() == null)
                        return;
                    getView().showSongs(new ArrayList<>());
                });
    }

}
