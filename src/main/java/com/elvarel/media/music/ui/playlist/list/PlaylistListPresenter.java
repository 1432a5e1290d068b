/*
 * Keeps the playlist screen's list in step with the local database, filters it by a debounced
 * search text and copies playlists from an external music content provider into local storage. The
 * view is loaded by reloadPlaylists, which is called on demand and again whenever an EventBus
 * message reports a playlist, song or sort change. The search subject and filterPlaylists share
 * the searchText and playlists fields, so a reload with search text still shows only matching
 * rows. copyPlaylists and importPlaylistSongs run on an IO thread and post PLAYLIST_LIST_CHANGED
 * when done, which sends control back through onMessageEvent to reloadPlaylists.
 */
package com.elvarel.media.music.ui.playlist.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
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

public class PlaylistListPresenter extends BasePresenter<PlaylistView> {

    private GreenDAOHelper dbHelper;
    /**
     * Carries raw search queries into the debounced chain built in setupSearch.
     */
    private PublishSubject<String> searchSubject;
    /**
     * Last query that passed the debounce; empty means no filter, and filter results for any other
     * query are dropped.
     */
    private String searchText = "";
    /**
     * Full, unfiltered result of the latest reload, read by filterPlaylists on an IO thread.
     */
    private List<Playlist> playlists;
    private Context context;

    /**
     * The search chain is built before EventBus registration, so an event arriving right after
     * registration finds searchSubject set.
     */
    public PlaylistListPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Only a query followed by 300 ms of quiet passes, so typing "ro" then "roc" within that
        // time filters once, for "roc".
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchText -> {
                    // Stored before filtering so the freshness check in filterPlaylists accepts
                    // this query's result.
                    this.searchText = searchText;
                    filterPlaylists(searchText);
                });
    }


    @Override
    public void detachView() {
        super.detachView();
        // Matches the register call in the constructor, so a detached presenter no longer gets
        // reload events.
        EventBus.getDefault().unregister(this);
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    /**
     * A favorite playlist with the same name does not count as taken, and a null lookup means the
     * name is free.
     */
    public boolean isNameTaken(String playlistName) {
        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        return playlist != null && !playlist.getFavorite();
    }

    public void reloadPlaylists() {
        // Without a view the reload is skipped entirely, including the one-time import.
        if (getView() == null) {
            return;
        }
        // On first run with no local playlists, import the ones from Google Play Music
        if (!AppPreferences.isImportedGooglePlaylist(context)) {
            // The flag is set before any lookup, so once the preference keeps it an empty or
            // failed import is not tried again.
            AppPreferences.setImportedGooglePlaylist(context, true);
            List<Playlist> playlists = dbHelper.getPlaylistQuickly();
            if (playlists == null || playlists.size() == 0) {
                playlists = loadGooglePlaylists();
                if (playlists != null && playlists.size() != 0) {
                    copyPlaylists(playlists, false);
                    // The view is not updated here; copyPlaylists posts PLAYLIST_LIST_CHANGED when
                    // it finishes, and that event calls this method again, now past the import
                    // block.
                    return;
                }
            }
        }

        // Sort key, direction and whether smart playlists are included all come from the stored
        // preferences.
        List<Playlist> playlists = dbHelper.getPlaylistList(AppPreferences.getPlaylistSort(context),
                AppPreferences.isPlaylistSortAscending(context), AppPreferences.isSmartPlaylistShow(context));

        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist playlist : playlists) {
                // Each playlist's song list is reset and its avatar songs are looked up again by
                // playlist id, so the rows show current contents.
                playlist.resetSongList();
                playlist.setSongAvatar(dbHelper.getASongListOfPlaylist(playlist.getId()));
            }
        }

        this.playlists = playlists;
        // With an active search the full list is kept in the field but only the filtered subset
        // reaches the view, asynchronously.
        if (searchText.isEmpty()) {
            getView().onPlaylistsLoaded(playlists);
        } else {
            filterPlaylists(searchText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Any of these five event types triggers a full reload; all other types are ignored.
        if (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.PLAYLIST_LIST_CHANGED
                || event.getType() == EventType.PLAYLIST_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            reloadPlaylists();
        }
    }

    /**
     * Reads each playlist's id and name from the provider, then keeps only playlists whose member
     * count is above zero. A failed query is swallowed, so the rows read before the failure are
     * still used.
     */
    public List<Playlist> loadGooglePlaylists() {
        Uri playlistUri = Uri.parse("content://com.google.android.music.MusicContent/playlists");
        List<Playlist> playlists = new ArrayList<>();
        Cursor c = null;
        try {
            String[] PROJECTION_PLAYLIST = {"_id", "playlist_name"};

            c = context.getContentResolver().query(playlistUri,
                    PROJECTION_PLAYLIST, null, null, null);

            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String playlistName = c.getString(1);
                    // Each external playlist is marked non-favorite and stamped with the current
                    // time as both created and modified time.
                    playlists.add(new Playlist(id, playlistName, false, System.currentTimeMillis(), System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (playlists.isEmpty()) {
            return playlists;
        }
        // More than 100 external playlists yields an empty list, so nothing is imported.
        if (playlists.size() > 100) {
            return new ArrayList<>();
        }

        Cursor cursor = null;
        for (Playlist playlist : playlists) {
            try {
                Uri uri = Uri.parse("content://com.google.android.music.MusicContent/playlists/"
                        + playlist.getId()
                        + "/members");
                // Asks the provider for a single count of the playlist's members; the first row's
                // first column becomes the track count.
                cursor = context.getContentResolver()
                        .query(uri, new String[]{
                                "count(*) AS count"
                        }, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    playlist.setNoOfTracks(cursor.getInt(0));
                }
            } catch (Exception ex) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }

        // Playlists with no counted tracks are dropped, so a zero or failed count excludes that
        // playlist.
        List<Playlist> playlistsWithTracks = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (playlist.getNoOfTracks() > 0) {
                playlistsWithTracks.add(playlist);
            }
        }
        return playlistsWithTracks;
    }


    /**
     * Matches playlist names against the query on an IO thread and hands the result to the view on
     * the main thread.
     */
    private void filterPlaylists(String query) {
        Observable
                .create((ObservableOnSubscribe<List<Playlist>>) emitter -> {
                    List<Playlist> filteredPlaylists = new ArrayList<>();
                    if (playlists != null && !playlists.isEmpty()) {
                        for (Playlist playlist : playlists) {
                            // Case-insensitive substring match on the accent-stripped name or the
                            // raw name; an empty query matches every playlist.
                            if (UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase().contains(query.toLowerCase())
                                    || playlist.getShowedPlaylistName().toLowerCase().contains(query.toLowerCase())) {
                                filteredPlaylists.add(playlist);
                            }
                        }
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onNext(filteredPlaylists);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A result is shown only if its query is still the current search text, so a
                    // slow filter for an older query cannot overwrite a newer one.
                    if (getView() != null && query.equals(searchText)) {
                        getView().onPlaylistsLoaded(result);
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null && query.equals(searchText)) {
                        // On failure the view gets an empty list instead of keeping stale rows.
                        getView().onPlaylistsLoaded(new ArrayList<Playlist>());
                    }
                });
    }

    /**
     * Copies each non-favorite playlist into the local database under its own name on an IO
     * thread, with its members imported by the source id.
     */
    public void copyPlaylists(List<Playlist> playlists, boolean renameWhenNameTaken) {
        Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {

                    if (playlists != null && !playlists.isEmpty()) {
                        for (Playlist playlist : playlists) {
                            if (playlist.getFavorite()) {
                                continue;
                            }
                            if (isNameTaken(playlist.getPlaylistName())) {
                                if (!renameWhenNameTaken) {
                                    continue;
                                } else {
                                    // One retry only: "Rock" taken becomes "Rock__1", and if that
                                    // is taken too the playlist is skipped; the rename changes the
                                    // caller's object.
                                    playlist.setPlaylistName(playlist.getPlaylistName() + "__1");
                                    if (isNameTaken(playlist.getPlaylistName())) {
                                        continue;
                                    }
                                }
                            }

                            // The source id is read before the save because importPlaylistSongs
                            // needs it to find the members in the provider.
                            long oldId = playlist.getId();

                            Playlist newPlaylist = new Playlist();
                            newPlaylist.setPlaylistName(playlist.getPlaylistName());
                            newPlaylist.setCreated(playlist.getCreated());
                            newPlaylist.setModified(playlist.getModified());
                            // Only name and timestamps are copied into the new row, which gets its
                            // own id from the save.
                            long newId = DatabaseManager.getInstance().getDaoHelper().savePlayListWithoutFireEvent(newPlaylist);

                            // A return of -1 means the save failed, and the playlist's songs are
                            // not imported.
                            if (newId != -1) {
                                newPlaylist.setId(newId);
                                importPlaylistSongs(newPlaylist, oldId, false);
                            }
                        }
                    }

                    emitter.onNext(true);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Success and error both post PLAYLIST_LIST_CHANGED, so the list reloads even
                    // after a partial copy.
                    EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
                });
    }

    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dbHelper.savePlayList(playlist);
    }

    /**
     * Maps each member's SourceId column to a local song id and links that song to the new
     * playlist, skipping songs the playlist already holds.
     */
    private void importPlaylistSongs(Playlist playlist, long oldId, boolean isFavorite) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // Stays null unless every member row was read successfully
        List<JoinSongWithPlayList> loadedJoins = null;
        Cursor cursor = null;
        try {
            String[] TRACK_PROJECTION = {"title", "SourceId"};
            Uri uri = Uri.parse("content://com.google.android.music.MusicContent/playlists/" + oldId + "/members");
            cursor = context.getContentResolver().query(uri, TRACK_PROJECTION, null, null, null);
            int sortOrder = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int sourceId = cursor.getInt(1);

                    // Any exception here, such as a source id with no local song, ends the read
                    // with loadedJoins still null, so no member of this playlist is imported.
                    long songId = DatabaseManager.getInstance().getDaoHelper().getSongByCursorId(sourceId).getId();
                    long playlistId = playlist.getId();
                    // Joins get sort orders 0, 1, 2 in the provider's row order.
                    joins.add(new JoinSongWithPlayList((long) sortOrder, songId, playlistId));
                    sortOrder = sortOrder + 1;
                }
                cursor.close();
                loadedJoins = joins;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (loadedJoins != null && !loadedJoins.isEmpty()) {
            long pId = playlist.getId();
            List<JoinSongWithPlayList> joinsInsert = new ArrayList<>();
            for (JoinSongWithPlayList join : loadedJoins) {
                // The existence check runs against the database, per song, before building the
                // join that is inserted.
                if (!DatabaseManager.getInstance().getDaoHelper().isExistSongInPlayList(join.getSongId(), pId)) {
                    JoinSongWithPlayList joinItem = new JoinSongWithPlayList();
                    joinItem.setPlaylistId(pId);

                    joinItem.setSongId(join.getSongId());
                    joinsInsert.add(joinItem);
                }
            }
            DatabaseManager.getInstance().getDaoHelper().saveJoinsWithoutFireEvent(joinsInsert);
        }
    }
}
