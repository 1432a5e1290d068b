/*
 * Loads an album's songs and sends them to the attached view, and reloads or empties them when
 * album or song events arrive on the event bus. Loading runs the DAO query on an IO thread, using
 * the saved song sort field and direction, and delivers the result on the main thread. The
 * presenter registers on the event bus in its constructor and unregisters in detachView. The album
 * to reload is the one from the latest loadSongs call, so events are handled against that album.
 */
package com.elvarel.media.music.ui.album.details;

import android.content.Context;

import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {
    private GreenDAOHelper daoHelper;
    private Context context;
    /**
     * Remembered by loadSongs so event-triggered reloads query the same album.
     */
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // ALBUM_CHANGED, SONG_SORT, SONG_DELETED and SONG_LIST_CHANGED all lead to the same
        // reload, split over two branches.
        if (event.getType() == EventType.ALBUM_CHANGED
                || event.getType() == EventType.SONG_SORT) {
            loadSongs(album);
        } else if (event.getType() == EventType.ALBUM_DELETED) {
            // Only a deletion whose label equals this album's name empties the view.
            if (event.getLabel().equals(album.getAlbumName())) {
                // An empty list makes the fragment close itself.
                if (getView() != null) {
                    getView().showSongs(new ArrayList<>());
                }
            }
        } else if (event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(album);
        }
    }

    /**
     * The album is stored even when no view is attached, but the query only runs while a view
     * exists.
     */
    public void loadSongs(Album album) {
        this.album = album;
        if (getView() != null) {
            Observable.create((ObservableEmitter<List<Song>> e) -> {
                try {
                    List<Song> songList = daoHelper.getSongListInAlbum(album.getAlbumName(),
                            AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    // A null result becomes an empty list, since RxJava 2 does not accept null in
                    // onNext.
                    if (songList == null) {
                        songList = new ArrayList<>();
                    }
                    e.onNext(songList);
                } catch (Exception ex) {
                    e.onError(ex);
                }
                e.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(songs -> {
                if (getView() != null) {
                    getView().showSongs(songs);
                }
            }, e -> {
                DebugLog.loge(e.getMessage());
                if (getView() != null) {
                    getView().showSongs(new ArrayList<>());
                }
            });
        }
    }
}
