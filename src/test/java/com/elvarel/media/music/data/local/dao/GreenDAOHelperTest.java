/*
 * Checks the database helper against three songs that fill saves before each test: beta and Alpha
 * in folder Music, gamma in folder Other. The artists, albums and durations (200, 300, 100) are
 * chosen so that each sort and filter gives a different title order. Each test changes the library
 * through the helper and then compares the titles it reads back, using TestLibrary.titles. The
 * last test registers an EventBus subscriber to capture what the helper posts, and it always
 * unregisters that subscriber in a finally block.
 */
package com.elvarel.media.music.data.local.dao;

import static com.elvarel.media.music.data.TestLibrary.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvarel.media.music.actions.ExcludedFolderStore;
import com.elvarel.media.music.data.TestLibrary;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.PlaylistSort;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the database helper carries: sort orders, what the library hides, keeping rows across
 * scans, pruning gone files, and playlist joins.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDAOHelperTest {
    /**
     * The rule supplies the context, the helper and the song builders that every test here uses.
     */
    @Rule
    public final TestLibrary library = new TestLibrary();
    private GreenDAOHelper dao;
    /**
     * Index 0 is beta, 1 is Alpha and 2 is gamma, which is the order passed to save; the
     * assertions below depend on these indexes.
     */
    private List<Song> songs;

    @Before
    public void fill() throws Exception {
        dao = library.dao;
        songs = library.save(library.song("Music", "beta", "Ann", "Blue", 200),
                library.song("Music", "Alpha", "Bob", "Red", 300),
                library.song("Other", "gamma", "Ann", "Blue", 100));
    }

    @Test
    public void theLibraryIsKeptWhenTheDatabaseIsOpenedAgain() {
        // Initialising the singleton again must keep the database file named local-music-db and
        // still read all three rows, so reopening does not empty the library.
        DatabaseManager.getInstance().init(library.context);
        assertTrue(library.context.getDatabasePath("local-music-db").exists());
        assertEquals(3, DatabaseManager.getInstance().getDaoHelper().getSongList().size());
    }

    @Test
    public void songListsFollowSortAndDirection() {
        // Direction true sorts ascending and false sorts descending, so DURATION descending gives
        // 300, 200, 100, which is Alpha, beta, gamma.
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), titles(dao.getSongList(SongSort.NAME, true)));
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), titles(dao.getSongList(SongSort.DURATION, false)));
        // Album Blue holds beta (200) and gamma (100), so ascending duration puts gamma first;
        // artist Ann holds the same two songs, sorted here by name in descending order.
        assertEquals(Arrays.asList("gamma", "beta"), titles(dao.getSongListInAlbum("Blue", SongSort.DURATION, true)));
        assertEquals(Arrays.asList("gamma", "beta"), titles(dao.getSongListOfArtist("Ann", SongSort.NAME, false)));
        // A sort with no column of its own falls back to the title.
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), titles(dao.getSongList(SongSort.HIDE_DURATION, true)));
    }

    @Test
    public void aRescanKeepsTheRowOfAKnownPath() {
        // A nonzero lastPlayed puts beta into the history, and the rescan below must keep it
        // there.
        songs.get(0).setLastPlayed(5);
        dao.updateSong(songs.get(0));
        // Same path as beta but a new cursor id of 7, as a fresh scan of the same file would
        // produce.
        Song again = new Song(7, "beta", 1, 2000, 200000, songs.get(0).data, 1, 1, "Blue", 1, "Ann");
        dao.saveSongs(new ArrayList<>(Arrays.asList(again)));

        // saveSongs is expected to write the stored id and folder id back into the scanned Song.
        // The row is therefore updated in place: the count stays 3, the history entry survives,
        // and only the cursor id changes.
        assertEquals(songs.get(0).getId(), again.getId());
        assertEquals(songs.get(0).getFolderId(), again.getFolderId());
        assertEquals(3, dao.getSongList().size());
        assertEquals(Arrays.asList("beta"), titles(dao.getSongListInHistory(SongSort.NAME, true)));
        assertEquals(7, dao.getSongByPath(again.data).cursorId);
    }

    @Test
    public void anExcludedFolderHidesItsSongsEverywhereButInTheFolder() {
        // songs.get(2) is gamma, the only song in folder Other.
        Folder other = dao.getFolder(songs.get(2).getFolderId());
        dao.excludeFolder(other, true);
        assertTrue(dao.isExcludeFolder(other.getId()));
        // Once the folder is excluded, the full list and the artist query both drop gamma, but the
        // folder query still returns it.
        assertEquals(Arrays.asList("Alpha", "beta"), titles(dao.getSongList()));
        assertEquals(Arrays.asList("beta"), titles(dao.getSongListOfArtist("Ann", SongSort.NAME, true)));
        assertEquals(Arrays.asList("gamma"), titles(dao.getSongListInFolder(other.getId(), SongSort.NAME, true)));
        assertEquals(Arrays.asList(other), dao.getExcludeFolder());

        // Passing false shows the folder again, and both folders then count as included.
        dao.excludeFolders(Arrays.asList(other), false);
        assertEquals(3, dao.getSongList().size());
        assertEquals(2, dao.getIncludeFolder().size());
    }

    @Test
    public void aFolderSavedOnTheExcludedListIsMarked() {
        // The path is added to ExcludedFolderStore before any folder row exists. saveFolder must
        // consult that list and mark the new folder as excluded, while the Music folder stays
        // included.
        ExcludedFolderStore.addExcludedFolder(library.context, "/hidden");
        Folder hidden = new Folder("hidden", "/hidden", 0);
        dao.saveFolder(hidden);
        assertTrue(dao.isExcludeFolder(hidden.getId()));
        assertFalse(dao.isExcludeFolder(songs.get(0).getFolderId()));
    }

    @Test
    public void shortSongsAreHiddenOnlyWhileTheSettingIsOn() {
        // Setting a limit changes nothing by itself; the filter applies only after
        // setHideSongEnabled is turned on. Then only Alpha, the song built with 300, is left.
        AppPreferences.setDurationHideSong(library.context, 200000);
        assertEquals(3, dao.getSongList().size());
        AppPreferences.setHideSongEnabled(library.context, true);
        assertEquals(Arrays.asList("Alpha"), titles(dao.getSongList()));
    }

    @Test
    public void songsWhoseFileIsGoneArePrunedWithTheirJoins() {
        // The favorites playlist must exist before a join to its id can be saved.
        dao.saveFavoritesPlaylist();
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setSongId(songs.get(1).getId());
        join.setPlaylistId(dao.getFavoritesPlaylist().getId());
        dao.saveJoin(join);
        assertTrue(dao.isExistSongInFavorites(songs.get(1).getId()));

        // Removing Alpha's file from disk makes the scan delete its row, along with its favorites
        // join. Looking up that path then returns null.
        new File(songs.get(1).data).delete();
        dao.scanAndDeleteSongsDoestNotExist();
        assertEquals(Arrays.asList("beta", "gamma"), titles(dao.getSongList()));
        assertFalse(dao.isExistSongInFavorites(songs.get(1).getId()));
        assertNull(dao.getSongByPath(songs.get(1).data));
    }

    @Test
    public void playlistJoinsListAndRemoveSongs() {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Mix");
        dao.savePlayList(playlist);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            joins.add(new JoinSongWithPlayList(null, song.getId(), playlist.getId()));
        }
        dao.saveJoins(joins);

        // Ascending duration over the playlist gives gamma 100, beta 200, Alpha 300.
        assertEquals(Arrays.asList("gamma", "beta", "Alpha"), titles(dao.getSongListOfPlaylist(playlist.getId(), SongSort.DURATION, true)));
        // Expected to return beta, which is songs.get(0) and the first song joined.
        assertEquals("beta", dao.getASongListOfPlaylist(playlist.getId()).title);
        dao.removeSongOutPlaylist(songs.get(0).getId(), playlist.getId());
        // The list is reset before it is read, so that the read reflects the removal; Alpha and
        // gamma remain.
        playlist.resetSongList();
        assertEquals(Arrays.asList("Alpha", "gamma"), titles(playlist.getSongList()));

        // Deleting the playlist also removes its joins, and no playlist is left because this test
        // never created favorites.
        assertTrue(dao.deletePlayList(playlist));
        assertFalse(dao.isExistSongInPlayList(songs.get(2).getId(), playlist.getId()));
        assertTrue(dao.getPlaylistQuickly().isEmpty());
    }

    @Test
    public void playlistListPutsFavoritesAndBuiltInListsFirst() {
        for (String name : new String[]{"b", "a", "c"}) {
            Playlist playlist = new Playlist();
            playlist.setPlaylistName(name);
            dao.savePlayList(playlist);
        }
        dao.saveFavoritesPlaylist();
        // Favorites is saved twice, yet exactly one fav appears below, so the second call adds no
        // duplicate.
        dao.saveFavoritesPlaylist();
        List<Object> order = new ArrayList<>();
        for (Playlist playlist : dao.getPlaylistList(PlaylistSort.NAME, false, true)) {
            // Each playlist is mapped to fav, to its id when the id is negative (the built-in
            // lists), or otherwise to its name, so that one list can hold all three kinds.
            order.add(playlist.getFavorite() ? "fav" : playlist.getId() < 0 ? playlist.getId() : playlist.getPlaylistName());
        }
        // With the third argument true, built-in lists -1 to -3 follow favorites, and the user
        // lists come last by name in descending order.
        assertEquals(Arrays.asList("fav", -1L, -2L, -3L, "c", "b", "a"), order);
        // With false the built-in lists are left out: the three user lists plus one favorites make
        // 4.
        assertEquals(4, dao.getPlaylistList(PlaylistSort.DATE_ADDED, true, false).size());
    }

    /** Receives what the helper posts. */
    public static class Events {
        /**
         * Events are kept in the order they are delivered, and the test reads them back by index.
         */
        final List<EventMessage> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage event) {
            posted.add(event);
        }
    }

    @Test
    public void changesTellTheScreensWhatChanged() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            dao.deleteSong(songs.get(0));
            // The first event is SONG_DELETED, with the deleted song's path as its detail.
            assertEquals(EventType.SONG_DELETED, events.posted.get(0).getType());
            assertEquals(songs.get(0).data, events.posted.get(0).getDetail());
            // Deleting album Red removes Alpha's file and returns true. The event at index 2 must
            // be ALBUM_DELETED labelled Red; index 1 is not checked.
            assertTrue(dao.deleteAlbum("Red"));
            assertFalse(new File(songs.get(1).data).exists());
            assertEquals(EventType.ALBUM_DELETED, events.posted.get(2).getType());
            assertEquals("Red", events.posted.get(2).getLabel());
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // With beta and Alpha gone, only gamma remains.
        assertEquals(Arrays.asList("gamma"), titles(dao.getSongList()));
    }
}
