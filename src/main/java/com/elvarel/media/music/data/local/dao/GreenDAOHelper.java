/*
 * Wraps the song, folder, playlist and song-playlist join DAOs of one greenDAO session. Song lists
 * share one query builder that applies the hidden-song filters. A single sorter then picks the
 * order column, and a playlist's contents come from joining songs through the join table. Song and
 * playlist deletions remove their join rows first. Changes post through the default EventBus, and
 * join edits also stamp each touched playlist's modified time.
 */
package com.elvarel.media.music.data.local.dao;

import android.content.Context;

import com.elvarel.media.music.R;
import com.elvarel.media.music.actions.ExcludedFolderStore;
import com.elvarel.media.music.data.models.DaoSession;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.FolderDao;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.JoinSongWithPlayListDao;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.PlaylistDao;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.SongDao;
import com.elvarel.media.music.data.models.sorts.PlaylistSort;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All access to the library database. Song lists leave out songs hidden from the library
 * (excluded, or shorter than the hide-song duration while that setting is on); a folder's own list
 * keeps its excluded songs. Changes that screens show post an EventMessage; the
 * "WithoutFireEvent" variants post nothing.
 */
public class GreenDAOHelper {

    /**
     * Supplies preferences, strings, the excluded-folder list and media deletion.
     */
    private final Context context;
    private final SongDao songDao;
    private final FolderDao folderDao;
    private final PlaylistDao playlistDao;
    private final JoinSongWithPlayListDao joinDao;

    public GreenDAOHelper(Context context, DaoSession daoSession) {
        this.context = context;
        this.songDao = daoSession.getSongDao();
        this.folderDao = daoSession.getFolderDao();
        this.playlistDao = daoSession.getPlaylistDao();
        this.joinDao = daoSession.getJoinSongWithPlayListDao();
    }

    /**
     * Posts a message that carries only its type. Callers that need a detail, label or id build
     * the message themselves.
     */
    private void post(EventType type) {
        EventBus.getDefault().post(new EventMessage(type));
    }

    // ---------------------------------------------------------------- songs

    private QueryBuilder<Song> songQuery(boolean hideExcluded) {
        // Each where call adds an AND condition, so the exclusion filter and the duration filter
        // apply together.
        QueryBuilder<Song> builder = songDao.queryBuilder();
        if (hideExcluded) {
            builder.where(SongDao.Properties.Exclude.eq(false));
        }
        if (AppPreferences.isHideSongEnabled(context)) {
            // The comparison is strictly greater than, so with a hide value of 30000, a song whose
            // Duration is exactly 30000 is hidden as well.
            builder.where(SongDao.Properties.Duration.gt(AppPreferences.getDurationHideSong(context)));
        }
        return builder;
    }

    /**
     * Maps the sort to one column and applies the direction to it. NAME, and any sort not tested
     * here, orders by Title.
     */
    private List<Song> sortedSongs(QueryBuilder<Song> builder, SongSort sort, boolean ascending) {
        Property property;
        if (sort == SongSort.ALBUM) {
            property = SongDao.Properties.AlbumName;
        } else if (sort == SongSort.ARTIST) {
            property = SongDao.Properties.ArtistName;
        } else if (sort == SongSort.DURATION) {
            property = SongDao.Properties.Duration;
        } else if (sort == SongSort.DATE_MODIFIED) {
            property = SongDao.Properties.DateModified;
        } else {
            property = SongDao.Properties.Title;
        }
        if (ascending) {
            builder.orderAsc(property);
        } else {
            builder.orderDesc(property);
        }
        return builder.list();
    }

    public List<Song> getSongList() {
        // Orders by Title ascending, with the library filters applied.
        return getSongList(SongSort.NAME, true);
    }

    public List<Song> getSongList(SongSort sort, boolean ascending) {
        return sortedSongs(songQuery(true), sort, ascending);
    }

    public List<Song> getSongListInAlbum(String albumName, SongSort sort, boolean ascending) {
        return sortedSongs(songQuery(true).where(SongDao.Properties.AlbumName.eq(albumName)), sort, ascending);
    }

    public List<Song> getSongListOfArtist(String artistName, SongSort sort, boolean ascending) {
        return sortedSongs(songQuery(true).where(SongDao.Properties.ArtistName.eq(artistName)), sort, ascending);
    }

    public List<Song> getSongListInFolder(Long folderId, SongSort sort, boolean ascending) {
        // songQuery(false) keeps this folder's excluded songs but still drops short songs while
        // hiding is on.
        return sortedSongs(songQuery(false).where(SongDao.Properties.FolderId.eq(folderId)), sort, ascending);
    }

    private QueryBuilder<Song> playlistSongQuery(Long playlistId) {
        // Starts from the filtered song query, so hidden songs are left out of playlists too. The
        // join matches Song's primary key against the join row's SongId.
        QueryBuilder<Song> builder = songQuery(true);
        builder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        return builder;
    }

    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort sort, boolean ascending) {
        return sortedSongs(playlistSongQuery(playlistId), sort, ascending);
    }

    /** Recently played: every song with a last-played time. */
    public List<Song> getSongListInHistory(SongSort sort, boolean ascending) {
        // A LastPlayed of 0 counts as never played.
        return sortedSongs(songQuery(true).where(SongDao.Properties.LastPlayed.gt(0)), sort, ascending);
    }

    public long getSongCountInHistory() {
        // Uses the same filters as getSongListInHistory, so the count and the list agree.
        return songQuery(true).where(SongDao.Properties.LastPlayed.gt(0)).count();
    }

    public Song getSong(long id) {
        return songDao.load(id);
    }

    public Song getSongByCursorId(int cursorId) {
        // limit(1) keeps unique() from failing when several rows match. The result is null when no
        // row matches.
        return songDao.queryBuilder().where(SongDao.Properties.CursorId.eq(cursorId)).limit(1).unique();
    }

    public Song getSongByPath(String path) {
        // The same one-row rule, matched on the file path held in Data.
        return songDao.queryBuilder().where(SongDao.Properties.Data.eq(path)).limit(1).unique();
    }

    /**
     * Saves songs read from the media store. A song whose path is already stored takes over that
     * row, so its id (and with it playlists and favorites), its played position and history stay;
     * a song that brings no folder also keeps the stored folder and exclusion.
     */
    public void saveSongs(List<Song> songs) {
        // Indexes every stored song by its path. If two stored rows share a path, the one later in
        // loadAll order wins.
        Map<String, Song> stored = new HashMap<>();
        for (Song song : songDao.loadAll()) {
            stored.put(song.getData(), song);
        }
        for (Song song : songs) {
            Song old = stored.get(song.getData());
            if (old != null) {
                // Reusing the id turns insertOrReplace into a rewrite of that row. For example, a
                // scan that finds /music/a.mp3, stored as id 7, writes row 7 again rather than
                // adding a new row.
                song.setId(old.getId());
                if (song.getFolderId() == null) {
                    song.setFolderId(old.getFolderId());
                    song.setExclude(old.getExclude());
                }
                // These fields are copied whenever a stored row exists, whatever folder the
                // incoming song brings.
                song.setExcludeOnlySongList(old.getExcludeOnlySongList());
                song.setPlayedPosition(old.getPlayedPosition());
                song.setLastPlayed(old.getLastPlayed());
            }
        }
        // The whole list is written in one transaction. A song with no stored match keeps whatever
        // id it arrived with.
        songDao.insertOrReplaceInTx(songs);
        post(EventType.SONG_LIST_CHANGED);
    }

    public void insertOrReplaceSong(Song song) {
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        // Routes through saveSongs so a single song gets the same merge by path.
        saveSongs(songs);
    }

    public void updateSong(Song song) {
        songDao.update(song);
        post(EventType.SONG_LIST_CHANGED);
    }

    public void updateSongs(List<Song> songs) {
        songDao.updateInTx(songs);
        post(EventType.SONG_LIST_CHANGED);
    }

    private void deleteJoins(WhereCondition condition, WhereCondition... more) {
        // The delete runs as SQL without touching cached entities. detachAll then drops every
        // cached join, so a later load reads rows from the database and cannot return a deleted
        // join from the identity scope.
        joinDao.queryBuilder().where(condition, more).buildDelete().executeDeleteWithoutDetachingEntities();
        joinDao.detachAll();
    }

    private void deleteSongRow(Song song) {
        deleteJoins(JoinSongWithPlayListDao.Properties.SongId.eq(song.getId()));
        // Join rows go first, so no playlist keeps a reference to the deleted song id.
        songDao.delete(song);
    }

    public void deleteSong(Song song) {
        deleteSongRow(song);
        // The event carries the deleted song's path as its detail.
        EventMessage event = new EventMessage(EventType.SONG_DELETED);
        event.setDetail(song.getData());
        EventBus.getDefault().post(event);
    }

    /** Removes the rows of songs whose file no longer exists. */
    public void scanAndDeleteSongsDoestNotExist() {
        for (Song song : songDao.loadAll()) {
            // A null path counts as a missing file.
            if (song.getData() == null || !new File(song.getData()).exists()) {
                // This goes through deleteSongRow, so the scan posts no event.
                deleteSongRow(song);
            }
        }
    }

    /** Hides songs from the library; onlySongList is kept on each song as given. */
    public void excludeSongs(List<Song> songs, boolean onlySongList) {
        for (Song song : songs) {
            song.setExclude(true);
            song.setExcludeOnlySongList(onlySongList);
        }
        // updateSongs writes every song in one transaction and posts a single SONG_LIST_CHANGED.
        updateSongs(songs);
    }

    /** Forgets every remembered played position. */
    public void clearSongInPlayedPosition() {
        // Only rows with a non-zero position are loaded and rewritten, and no event is posted.
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.PlayedPosition.notEq(0)).list();
        for (Song song : songs) {
            song.setPlayedPosition(0);
        }
        songDao.updateInTx(songs);
    }

    /**
     * Deletes the files of the matching songs, and the rows of those that went; false when one
     * could not be deleted. The given event follows SONG_LIST_CHANGED.
     */
    private boolean deleteSongFiles(WhereCondition condition, EventMessage event) {
        boolean result = true;
        // A song whose file could not be deleted keeps its row. A single failure makes the result
        // false; for example, three songs with one failure return false with two rows removed.
        for (Song song : songDao.queryBuilder().where(condition).list()) {
            if (MediaStoreUtils.deleteAudio(context, song.getData())) {
                deleteSongRow(song);
            } else {
                result = false;
            }
        }
        // Both events post whether or not every deletion succeeded.
        post(EventType.SONG_LIST_CHANGED);
        EventBus.getDefault().post(event);
        return result;
    }

    public boolean deleteAlbum(String albumName) {
        EventMessage event = new EventMessage(EventType.ALBUM_DELETED);
        // The album name travels as the event's label, while deleteArtist sends the artist name as
        // the subtitle.
        event.setLabel(albumName);
        return deleteSongFiles(SongDao.Properties.AlbumName.eq(albumName), event);
    }

    public boolean deleteArtist(String artistName) {
        EventMessage event = new EventMessage(EventType.ARTIST_DELETED);
        event.setSubtitle(artistName);
        return deleteSongFiles(SongDao.Properties.ArtistName.eq(artistName), event);
    }

    // ---------------------------------------------------------------- folders

    public List<Folder> getFoldersList() {
        return folderDao.queryBuilder().orderAsc(FolderDao.Properties.Name).list();
    }

    public Folder getFolder(long id) {
        return folderDao.load(id);
    }

    public Folder getFolderByPath(String path) {
        return folderDao.queryBuilder().where(FolderDao.Properties.Path.eq(path)).limit(1).unique();
    }

    /** Stores a new folder, marked excluded when its path is in the excluded-folder list. */
    public void saveFolder(Folder folder) {
        // Exclusion is decided by an exact path match against the stored list at insert time.
        folder.setExclude(ExcludedFolderStore.getExcludedFolders(context).contains(folder.getPath()));
        folderDao.insert(folder);
    }

    public void updateFolder(Folder folder) {
        folderDao.update(folder);
    }

    /** Removes the folder row and the rows of its songs, whose files went with the folder. */
    public void deleteFolder(Folder folder) {
        // Only database rows are removed here; no files are deleted.
        for (Song song : songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folder.getId())).list()) {
            deleteSongRow(song);
        }
        folderDao.delete(folder);
        // One event is posted after all rows are gone.
        post(EventType.SONG_LIST_CHANGED);
    }

    public void deleteAllFolders() {
        // Song rows keep their FolderId values.
        folderDao.deleteAll();
    }

    public boolean isExcludeFolder(Long folderId) {
        Folder folder = folderDao.load(folderId);
        // An id with no folder row reads as not excluded.
        return folder != null && folder.getExclude();
    }

    private void setFolderExcluded(Folder folder, boolean exclude) {
        // The folder and every song in it take the same value. Showing a folder again therefore
        // also shows songs in it that were excluded one by one.
        folder.setExclude(exclude);
        folderDao.update(folder);
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folder.getId())).list();
        for (Song song : songs) {
            song.setExclude(exclude);
        }
        songDao.updateInTx(songs);
    }

    /** Hides (true) or shows again (false) a folder and its songs. */
    public void excludeFolder(Folder folder, boolean exclude) {
        setFolderExcluded(folder, exclude);
        post(EventType.SONG_LIST_CHANGED);
    }

    public void excludeFolders(List<Folder> folders, boolean exclude) {
        for (Folder folder : folders) {
            setFolderExcluded(folder, exclude);
        }
        // One event covers the whole batch.
        post(EventType.SONG_LIST_CHANGED);
    }

    public List<Folder> getExcludeFolder() {
        return folderDao.queryBuilder().where(FolderDao.Properties.Exclude.eq(true)).orderAsc(FolderDao.Properties.Name).list();
    }

    public List<Folder> getIncludeFolder() {
        return folderDao.queryBuilder().where(FolderDao.Properties.Exclude.eq(false)).orderAsc(FolderDao.Properties.Name).list();
    }

    // ---------------------------------------------------------------- playlists

    /**
     * Favorites first, then (when asked) the built-in lists -1, -2 and -3, then the user playlists
     * in the given order.
     */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean ascending, boolean includeSmartPlaylists) {
        List<Playlist> playlists = new ArrayList<>();
        // The user-playlist query below skips favorites, so the favorites playlist appears only
        // once.
        Playlist favorites = getFavoritesPlaylist();
        if (favorites != null) {
            playlists.add(favorites);
        }
        if (includeSmartPlaylists) {
            // Negative ids mark the built-in entries, which are built here and never stored: -1
            // recently played, -2 most played, -3 recently added.
            playlists.add(new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0, 0));
            playlists.add(new Playlist(-2L, context.getString(R.string.s_most_played), false, 0, 0));
            playlists.add(new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0, 0));
        }
        Property property;
        // DATE_ADDED orders by Created, DATE_MODIFIED by Modified, and anything else by name.
        if (sort == PlaylistSort.DATE_ADDED) {
            property = PlaylistDao.Properties.Created;
        } else if (sort == PlaylistSort.DATE_MODIFIED) {
            property = PlaylistDao.Properties.Modified;
        } else {
            property = PlaylistDao.Properties.PlaylistName;
        }
        QueryBuilder<Playlist> builder = playlistDao.queryBuilder().where(PlaylistDao.Properties.Favorite.eq(false));
        if (ascending) {
            builder.orderAsc(property);
        } else {
            builder.orderDesc(property);
        }
        playlists.addAll(builder.list());
        return playlists;
    }

    public List<Playlist> getPlaylistQuickly() {
        // Returns every stored playlist, favorites included, with no ordering applied here.
        return playlistDao.loadAll();
    }

    public Playlist getPlaylist(long id) {
        return playlistDao.load(id);
    }

    public Playlist getPlaylistByName(String name) {
        return playlistDao.queryBuilder().where(PlaylistDao.Properties.PlaylistName.eq(name)).limit(1).unique();
    }

    public Playlist getFavoritesPlaylist() {
        // Favorites is found by its flag, not by its name.
        return playlistDao.queryBuilder().where(PlaylistDao.Properties.Favorite.eq(true)).limit(1).unique();
    }

    public void saveFavoritesPlaylist() {
        if (getFavoritesPlaylist() == null) {
            long now = System.currentTimeMillis();
            // The name is a fixed string rather than a resource. savePlayList posts
            // PLAYLIST_LIST_CHANGED.
            savePlayList(new Playlist(null, "Favorites", true, now, now));
        }
    }

    public void savePlayList(Playlist playlist) {
        playlistDao.insert(playlist);
        post(EventType.PLAYLIST_LIST_CHANGED);
    }

    /** Returns the new row id, or -1 when nothing was saved. */
    public long savePlayListWithoutFireEvent(Playlist playlist) {
        try {
            return playlistDao.insert(playlist);
        } catch (Exception e) {
            // Any insert failure maps to -1 and posts no event.
            return -1;
        }
    }

    public boolean updatePlayList(Playlist playlist) {
        try {
            // The modified time is set on the object before the write, so it stays set even when
            // the update throws and false is returned.
            playlist.setModified(System.currentTimeMillis());
            playlistDao.update(playlist);
        } catch (Exception e) {
            return false;
        }
        post(EventType.PLAYLIST_LIST_CHANGED);
        return true;
    }

    public boolean deletePlayList(Playlist playlist) {
        try {
            // Join rows are deleted before the playlist row.
            deleteJoins(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()));
            playlistDao.delete(playlist);
        } catch (Exception e) {
            return false;
        }
        post(EventType.PLAYLIST_LIST_CHANGED);
        return true;
    }

    /** The song whose artwork stands for the playlist, or null when it shows no song. */
    public Song getASongListOfPlaylist(Long playlistId) {
        // Uses the filtered join query, so a playlist whose songs are all hidden returns null.
        // With no ordering, which song comes first is left to the database.
        return playlistSongQuery(playlistId).limit(1).unique();
    }

    public boolean isExistSongInPlayList(Long songId, long playlistId) {
        // Counts join rows, so a song joined twice still reads as present.
        return joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).count() > 0;
    }

    /** Marks each playlist as modified now and tells its screens. */
    private void playlistsChanged(Set<Long> playlistIds) {
        for (Long playlistId : playlistIds) {
            // A missing playlist gets no timestamp, but its PLAYLIST_CHANGED event is still
            // posted.
            Playlist playlist = playlistDao.load(playlistId);
            if (playlist != null) {
                playlist.setModified(System.currentTimeMillis());
                playlistDao.update(playlist);
            }
            EventMessage event = new EventMessage(EventType.PLAYLIST_CHANGED);
            event.setPlaylistId(playlistId);
            EventBus.getDefault().post(event);
        }
    }

    public void saveJoin(JoinSongWithPlayList join) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        joins.add(join);
        saveJoins(joins);
    }

    public void saveJoins(List<JoinSongWithPlayList> joins) {
        saveJoinsWithoutFireEvent(joins);
        // The LinkedHashSet gives one event per playlist, in first-seen order, however many joins
        // name that playlist.
        Set<Long> playlistIds = new LinkedHashSet<>();
        for (JoinSongWithPlayList join : joins) {
            playlistIds.add(join.getPlaylistId());
        }
        playlistsChanged(playlistIds);
    }

    public void saveJoinsWithoutFireEvent(List<JoinSongWithPlayList> joins) {
        // Inserts every join in one transaction, with no check for existing rows.
        joinDao.insertInTx(joins);
    }

    public void removeSongOutPlaylist(Long songId, long playlistId) {
        // Both conditions apply, so only that song's rows in that one playlist are removed.
        deleteJoins(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        Set<Long> playlistIds = new LinkedHashSet<>();
        playlistIds.add(playlistId);
        playlistsChanged(playlistIds);
    }

    public boolean isExistSongInFavorites(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        // Returns false while no favorites playlist exists.
        return favorites != null && isExistSongInPlayList(songId, favorites.getId());
    }

    public void removeSongOutFavorite(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        // Does nothing when no favorites playlist has been created.
        if (favorites != null) {
            removeSongOutPlaylist(songId, favorites.getId());
        }
    }
}
