/*
 * Loads an artist's songs from the local database off the main thread, hands them to the attached
 * ArtistDetailsView, and reloads them when library events arrive over the EventBus. loadSongs
 * remembers the artist so that event handlers can reload the same one. Each load reads the song
 * sort key and direction from preferences, queries on the io scheduler and delivers on the main
 * thread. The presenter registers with the EventBus when constructed and unregisters in
 * detachView, so detaching is what stops event-driven reloads.
 */
package com.elvarel.media.music.ui.artist.details;

import android.content.Context;

import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistDetailsPresenter extends BasePresenter<ArtistDetailsView> {
    private Context context;
    private Artist artist;
    private GreenDAOHelper dao;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Artist, album and song changes, deletions and sort changes reload
     * the remembered artist; deleting this artist, matched by name against the event subtitle,
     * instead sends an empty list, which makes the fragment close itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        if (msg.getType() == EventType.ARTIST_CHANGED
                || msg.getType() == EventType.ALBUM_DELETED
                || msg.getType() == EventType.SONG_SORT) {
            loadSongs(artist);
        } else if (msg.getType() == EventType.ARTIST_DELETED) {
            if (msg.getSubtitle().equals(artist.getArtistName()) && getView() != null) {
                getView().showSongs(new ArrayList<>());
            }

        } else if (msg.getType() == EventType.SONG_DELETED || msg.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(artist);
        }

    }

    public void loadSongs(Artist artist) {
        // The artist is saved even when no view is attached, so a later event can still reload it.
        this.artist = artist;
        if(getView() != null) {
            Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
                List<Song> songList = null;
                try {
                    // A null query result becomes an empty list, and any exception goes to
                    // onError, where the subscriber also shows an empty list.
                    songList = dao.getSongListOfArtist(artist.getArtistName(),
                            AppPreferences.getSongSort(context),
                            AppPreferences.isSongSortAscending(context));
                    if(songList == null) {
                        songList = new ArrayList<>();
                    }
                    emitter.onNext(songList);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // After onError the stream has already ended, so RxJava ignores this onComplete.
                emitter.onComplete();

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> {
                        // The view is checked again on delivery because it may have been detached
                        // while the query ran.
                        if(getView() != null) {
                            getView().showSongs(items);
                        }
                        
                    }, e -> {
                        DebugLog.loge(e.getMessage());
                        if(getView() != null) {
                            getView().showSongs(new ArrayList<>());
                        }

                    });
        }
    }
}
