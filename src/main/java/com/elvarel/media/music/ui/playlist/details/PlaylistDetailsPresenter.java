/*
 * Drives the playlist details screen: it remembers the playlist id last requested and resolves it
 * either to one of three built-in playlists with localized names or to a stored playlist from the
 * DAO helper, then hands the result to the attached view. It stays registered on the default
 * EventBus from construction until detachView and reloads the current id when matching events
 * arrive. Creating a playlist saves it and then, on an IO thread, copies the songs of the
 * currently loaded playlist into it, so loadPlaylist must run first for there to be anything to
 * copy.
 */
package com.elvarel.media.music.ui.playlist.details;

import android.content.Context;

import com.elvarel.media.music.R;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.pservices.loader.MostPlayedSongsProvider;
import com.elvarel.media.music.pservices.loader.RecentSongsProvider;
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

public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Keeps the id last passed to loadPlaylist, even when no view is attached, so event-driven
     * reloads reuse it; it is 0 until set.
     */
    private long playlistId;
    /**
     * Result of the last loadPlaylist call and the song source for addSongsToPlaylist; it may be
     * null.
     */
    private Playlist playlist;

    public PlaylistDetailsPresenter(Context context) {
        super();
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getDaoHelper();
        // Paired with the unregister in detachView; a presenter that is never detached stays on
        // the bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True when the DAO helper returns a playlist for this name, false when it returns null.
     */
    public boolean isPlaylistNameExists(String playlistName) {
        Playlist findPlaylist = daoHelper.getPlaylistByName(playlistName);
        return findPlaylist != null;
    }

    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        // The two timestamps come from separate clock reads, so they can differ by a millisecond.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);

        // The copy starts after the save, so the join rows use whatever id the target holds at
        // that point.
        addSongsToPlaylist(playlist);
    }

    /**
     * Reloads on three cases: a playlist-list change while a negative-id playlist is shown; any
     * song list change, deletion or re-sort; or a change event whose id matches this playlist or
     * equals 101.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED && playlistId < 0) {
            loadPlaylist(playlistId);
        } else if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT) {
            loadPlaylist(playlistId);
        } else if (event.getType() == EventType.PLAYLIST_CHANGED && (event.getPlaylistId() == playlistId || event.getPlaylistId() == 101L)) {
            loadPlaylist(playlistId);
        }
    }

    // Ids -1 (recently played), -2 (most played) and -3 (recently added) are built-in playlists
    public void loadPlaylist(long playlistId) {
        // Stored before the view check so later events can still reload this id.
        this.playlistId = playlistId;
        if (getView() == null) {
            return;
        }

        // Built-in ids never hit the database; a new Playlist object is built on each call.
        if (playlistId == -1L
                || playlistId == -2L
                || playlistId == -3L) {
            if (playlistId == -3L) {
                playlist = new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0, 0);
            }
            if (playlistId == -2L) {
                playlist = new Playlist(-2L, context.getString(R.string.s_most_played), false, 0, 0);
            }
            if (playlistId == -1L) {
                playlist = new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0, 0);
            }

            getView().showPlaylist(playlist);
        } else {
            playlist = daoHelper.getPlaylist(playlistId);

            // null once the playlist is gone; the view is told so.
            if (playlist != null) playlist.resetSongList();
            getView().showPlaylist(playlist);
        }
    }

    // Copies the songs of the current playlist into the target playlist, skipping ones already there
    private void addSongsToPlaylist(Playlist targetPlaylist) {
        // Picks the song source by the current playlist's id and builds one join row per song that
        // the DAO does not already report as part of the target.
        Observable.create(
                (ObservableOnSubscribe<Boolean>) emitter -> {
                    List<Song> songList = null;
                    if (playlist != null) {
                        // Recently played comes from play history, ordered by the user's saved
                        // sort field and direction.
                        if (playlist.getId() == -1L) {
                            com.elvarel.media.music.data.models.sorts.SongSort sortMethod = AppPreferences.getSongSort(context);
                            boolean sortAscending = AppPreferences.isSongSortAscending(context);
                            songList = DatabaseManager.getInstance().getDaoHelper().getSongListInHistory(sortMethod, sortAscending);
                        } else if (playlist.getId() == -2L) {
                            songList = MostPlayedSongsProvider.getSongs(context);
                        } else if (playlist.getId() == -3L) {
                            songList = RecentSongsProvider.getSongs(context);
                        } else {
                            songList = playlist.getSongList();
                        }

                        // A null or empty source saves nothing, but the stream still emits, so the
                        // view still gets onPlaylistCopied.
                        if (songList != null && !songList.isEmpty()) {
                            long addPlaylistId = targetPlaylist.getId();
                            List<JoinSongWithPlayList> joinSongWithPlayLists = new ArrayList<>();
                            for (Song song : songList) {
                                if (!DatabaseManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), addPlaylistId)) {
                                    JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                                    joinSongWithPlayList.setPlaylistId(addPlaylistId);
                                    joinSongWithPlayList.setSongId(song.getId());
                                    joinSongWithPlayLists.add(joinSongWithPlayList);
                                }
                            }
                            daoHelper.saveJoins(joinSongWithPlayLists);
                        }
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    // The view may have detached while the IO work ran.
                    if (getView() != null) {
                        getView().onPlaylistCopied();
                    }
                }, (error) -> {
                    // Errors are only logged; the view is not notified.
                    DebugLog.loge(error.getMessage());
                });
    }
}
