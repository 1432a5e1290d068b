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

import d.a.e_2;
import d.a.q.d_2;
import d.a.v.b_2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads one album's songs and reloads them when library or sort events arrive.
 */
public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {
    private GreenDAOHelper daoHelper;
    private Context context;
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        // Registered on construction. Only detachView unregisters, so every instance must be
        // detached or it stays subscribed.
        EventBus.getDefault().b(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().c(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.ALBUM_CHANGED
                || event.getType() == EventType.SONG_SORT) {
            // Reloads the album remembered by the most recent loadSongs call.
            loadSongs(album);
        } else if (event.getType() == EventType.ALBUM_DELETED) {
            // Only a deletion whose label equals this album empties the view.
            if (event.getLabel().equals(album)) {
                if (getView() != null) {
                    getView().showSongs(new ArrayList<>());
                }
            }
        } else if (event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(album);
        }
    }

    public void loadSongs(Album album) {
        // Remembered so later events reload the same album.
        this.album = album;
        if (getView() != null) {
            d.a.d_2.a((e_2<List<Song>> e) -> {
                try {
                    List<Song> songList = daoHelper.getSongListInAlbum(album.getAlbumName(),
                            AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                    // The view never receives null from this path.
                    if (songList == null) {
                        songList = new ArrayList<>();
                    }
                    e.a(songList);
                } catch (Exception ex) {
                    // Errors go to the error callback, which logs and shows an empty list.
                    e.a(ex);
                }
                e.a();
            }).b(b_2.b()).a(d.a.n.b.a_2.a()).a((d_2<List<Song>>) songs -> {
                // The view may have detached during the load, so it is checked again before
                // delivery.
                if (getView() != null) {
                    getView().showSongs(songs);
                }
            }, (d_2<Throwable>) e -> {
                DebugLog.loge(e.getMessage());
                if (getView() != null) {
                    getView().showSongs(new ArrayList<>());
                }
            });
        }
    }
}
