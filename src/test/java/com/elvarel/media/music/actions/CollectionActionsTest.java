/*
 * Each test starts from a library filled by a scan of three written WAV songs, two in one album
 * and one in another, all in one folder. A MusicService is then placed in PlaybackFacade, so that
 * actions touching the queue find a service, and it is destroyed and cleared after each test.
 * Actions go through PlaybackFacade, MediaActions or the DAO, and settle runs the main-thread work
 * they post. The asserts then read the result back from the DAO, the files on disk or the play
 * queue.
 */
package com.elvarel.media.music.actions;

import static com.elvarel.media.music.data.TestLibrary.settle;
import static com.elvarel.media.music.data.TestLibrary.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvarel.media.music.data.TestLibrary;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.pservices.PlaybackFacade;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Song and collection actions of the popup menus (jobs C5, C7-C11) on a library filled by the
 * scan, with the playback service bound as the screens have it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActionsTest {
    @Rule
    public final TestLibrary library = new TestLibrary();
    private GreenDAOHelper dao;
    private List<Song> songs;
    private Activity activity;

    @Before
    public void scanAndBind() throws Exception {
        // The rule's before step has already opened an empty database, so dao starts with no
        // songs.
        dao = library.dao;
        File made = new File(library.context.getCacheDir(), "made");
        // Device.install takes the written files, and the scan below reads them into the library.
        Device.install(Device.writeSong(made, "Dawn.wav", "Dawn", "Ann", "Days", 1),
                Device.writeSong(made, "Dusk.wav", "Dusk", "Ann", "Days", 2),
                Device.writeSong(made, "Noon.wav", "Noon", "Bob", "Light", 3));
        // A null listener: the scan is run here only for the rows it saves.
        new MediaScanner(library.context, null).startScan();
        // Runs the work the scan left on the main looper before the song list is read.
        settle();
        // Comes back in title order (Dawn, Dusk, Noon), so index 2 is the one song of the second
        // album.
        songs = dao.getSongList();
        // The service is created directly, not bound through a connection; PlaybackFacade reads
        // this static field.
        PlaybackFacade.service = Robolectric.buildService(MusicService.class).create().get();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void unbind() {
        PlaybackFacade.service.onDestroy();
        // Cleared so the next test does not find the destroyed service.
        PlaybackFacade.service = null;
    }

    /**
     * Saves a playlist under the name and returns the same object, whose id later asserts compare
     * with the stored row.
     */
    private Playlist savedPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        dao.savePlayList(playlist);
        return playlist;
    }

    @Test
    public void songAndAlbumGoToFavoritesOnce() {
        // The same song is added twice but must appear once; the album below adds Dawn and Dusk,
        // for three titles sorted by name.
        PlaybackFacade.addToFavorites(songs.get(2));
        PlaybackFacade.addToFavorites(songs.get(2));
        // A hand-built album object for the two-song album is all the action is given.
        new MediaActions(activity).handleAction(new Album(0, "Days", "Ann", 2, null), SongMenuAction.ADD_TO_FAVORITES);
        settle();
        Playlist favorites = dao.getFavoritesPlaylist();
        assertEquals(Arrays.asList("Dawn", "Dusk", "Noon"), titles(dao.getSongListOfPlaylist(favorites.getId(), SongSort.NAME, true)));
    }

    @Test
    public void songIsRemovedFromAPlaylistAndFromFavorites() {
        PlaybackFacade.addToFavorites(songs.get(0));
        PlaybackFacade.addToFavorites(songs.get(1));
        long favorites = dao.getFavoritesPlaylist().getId();
        // Removing by the favorites playlist id is one way out of favorites; the DAO call below is
        // the other.
        PlaybackFacade.removeFromPlaylist(songs.get(0), favorites);
        // The player's heart button takes a song out of favorites this way.
        dao.removeSongOutFavorite(songs.get(1).getId());
        assertFalse(dao.isExistSongInFavorites(songs.get(0).getId()));
        assertFalse(dao.isExistSongInFavorites(songs.get(1).getId()));
    }

    @Test
    public void renamingAPlaylistAlbumOrFolderSavesTheNewName() {
        // Noon is queued first, so the folder rename further down can be checked against the
        // queue.
        PlaybackFacade.playQueue(new ArrayList<>(songs.subList(2, 3)), 0, true);
        Playlist mix = savedPlaylist("Mix");
        MediaActions actions = new MediaActions(activity);
        actions.renameItem(mix, "Road");
        // Renaming an album changes its songs' album name, so Dawn and Dusk are then found under
        // Nights.
        actions.renameItem(new Album(0, "Days", "Ann", 2, null), "Nights");
        settle();
        // The same id under the new name: the rename updates the row instead of saving a new one.
        assertEquals(mix.getId(), dao.getPlaylistByName("Road").getId());
        assertEquals(Arrays.asList("Dawn", "Dusk"), titles(dao.getSongListInAlbum("Nights", SongSort.NAME, true)));

        // Dawn's folder is the folder of all three songs.
        Folder folder = dao.getFolder(songs.get(0).getFolderId());
        actions.renameItem(folder, "Tunes");
        settle();
        // The queue keeps its one song, at its new path.
        assertEquals(Arrays.asList("Noon"), titles(PlaybackFacade.getQueue()));
        // folder.getPath() is read after the rename, so this expects the folder object itself to
        // carry the new path.
        assertEquals(new File(folder.getPath(), "Noon.wav").getPath(), PlaybackFacade.getCurrentSong().data);
    }

    @Test
    public void deletingAnAlbumPlaylistOrFolderRemovesIt() {
        Playlist mix = savedPlaylist("Mix");
        MediaActions actions = new MediaActions(activity);
        // Deleting the one-song album removes Noon's row and its file.
        actions.deleteItem(new Album(0, "Light", "Bob", 1, null));
        actions.deleteItem(mix);
        settle();
        assertEquals(Arrays.asList("Dawn", "Dusk"), titles(dao.getSongList()));
        assertFalse(new File(songs.get(2).data).exists());
        // No playlist is left once Mix is deleted.
        assertTrue(dao.getPlaylistQuickly().isEmpty());

        Folder folder = dao.getFolder(songs.get(0).getFolderId());
        // Deleting the folder removes the directory on disk along with the remaining song rows and
        // the folder row.
        actions.deleteItem(folder);
        settle();
        assertFalse(new File(folder.getPath()).exists());
        assertTrue(dao.getSongList().isEmpty());
        assertTrue(dao.getFoldersList().isEmpty());
    }
}
