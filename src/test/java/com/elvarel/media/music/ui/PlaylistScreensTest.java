/*
 * Tests the playlist screens, each with a presenter attached through the TestLibrary rule over
 * three saved songs. Playlists and their song joins are written directly through GreenDAOHelper.
 * Results are read either from the shown map or from the database, sorted by title. The import of
 * another app's playlists is marked done in fill, so only the import test, which clears the flag
 * and registers OtherMusicApp as a content provider, sees imported rows.
 */
package com.elvarel.media.music.ui;

import static com.elvarel.media.music.data.TestLibrary.settle;
import static com.elvarel.media.music.data.TestLibrary.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.TestLibrary;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.JoinSongWithPlayList;
import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.player.PlaylistPresenter;
import com.elvarel.media.music.ui.playlist.addsong.song.AddSongPresenter;
import com.elvarel.media.music.ui.playlist.addsong.song.SongToPlaylistView;
import com.elvarel.media.music.ui.playlist.addsong.playlist.PlaylistAddSongView;
import com.elvarel.media.music.ui.playlist.details.PlaylistDetailsPresenter;
import com.elvarel.media.music.ui.playlist.details.PlaylistDetailsView;
import com.elvarel.media.music.ui.playlist.list.PlaylistListPresenter;
import com.elvarel.media.music.ui.playlist.list.PlaylistView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Playlists (jobs D1-D8): each screen's presenter over the playlists and joins in the database. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreensTest {
    @Rule
    public final TestLibrary library = new TestLibrary();
    private final Map<String, Object[]> shown = new HashMap<>();
    private GreenDAOHelper dao;
    private List<Song> songs;

    @Before
    public void fill() throws Exception {
        dao = library.dao;
        // Indexes 0, 1 and 2 are Rain, Sun and Moon, which the tests use through songs.get.
        songs = library.save(library.song("Music", "Rain", "Ann", "Weather", 200),
                library.song("Music", "Sun", "Ann", "Weather", 100),
                library.song("Other", "Moon", "Bob", "Night", 50));
        // Stops the first reloadPlaylists from importing from another provider in every test
        // except the one that clears this flag.
        AppPreferences.setImportedGooglePlaylist(library.context, true);
    }

    private Playlist playlist(String name, Song... members) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        // Saved before the joins are built, because each join needs playlist.getId().
        dao.savePlayList(playlist);
        for (Song song : members) {
            dao.saveJoin(new JoinSongWithPlayList(null, song.getId(), playlist.getId()));
        }
        return playlist;
    }

    /**
     * Sorted by name, ascending, so assertions do not depend on the order in which songs were
     * joined.
     */
    private List<String> members(Playlist playlist) {
        return titles(dao.getSongListOfPlaylist(playlist.getId(), SongSort.NAME, true));
    }

    private List<Playlist> listed() {
        // Playlists given in the latest onPlaylistsLoaded call.
        return (List<Playlist>) shown.get("onPlaylistsLoaded")[0];
    }

    private PlaylistListPresenter playlistsTab() {
        PlaylistListPresenter presenter = library.attach(new PlaylistListPresenter(library.context),
                PlaylistView.class, shown);
        return presenter;
    }

    @Test
    public void playlistsTabShowsFavoritesFirstWithACoverSong() {
        playlist("Mix", songs.get(2));
        dao.saveFavoritesPlaylist();
        playlistsTab().reloadPlaylists();
        // The favorites playlist is listed before Mix. Mix's cover song is Moon, its only member.
        assertTrue(listed().get(0).getFavorite());
        assertEquals("Mix", listed().get(1).getShowedPlaylistName());
        assertEquals("Moon", listed().get(1).getSongAvatar().title);
    }

    @Test
    public void createdPlaylistAppearsAndItsNameIsTaken() {
        PlaylistListPresenter presenter = playlistsTab();
        presenter.createPlaylist("Road");
        // Road is the only playlist, so it is listed first.
        assertEquals("Road", listed().get(0).getPlaylistName());
        assertTrue(presenter.isNameTaken("Road"));
    }

    @Test
    public void albumIsAddedToTheTickedPlaylists() {
        Playlist mix = playlist("Mix", songs.get(0));
        Playlist road = playlist("Road");
        AddSongPresenter presenter = library.attach(new AddSongPresenter(library.context),
                SongToPlaylistView.class, shown);
        Bundle arguments = new Bundle();
        arguments.putString("ALBUM_NAME", "Weather");
        // The album name in the arguments selects Weather's songs, Rain and Sun, and the prompt
        // text.
        presenter.addSongsFromArguments(arguments);
        assertEquals("Add \"Weather\" to playlist", shown.get("showMessage")[0]);

        // Mix already holds Rain, but it ends up with Rain and Sun once each, while the empty Road
        // gets both.
        presenter.addSongsToPlaylists(Arrays.asList(mix.getId(), road.getId()));
        assertTrue(shown.containsKey("onAddSuccess"));
        assertEquals(Arrays.asList("Rain", "Sun"), members(mix));
        assertEquals(Arrays.asList("Rain", "Sun"), members(road));
    }

    @Test
    public void songPickerOffersOnlySongsNotYetInThePlaylist() {
        Playlist mix = playlist("Mix", songs.get(0));
        // This AddSongPresenter lives in the addsong.playlist package and is distinct from the
        // addsong.song one used above.
        com.elvarel.media.music.ui.playlist.addsong.playlist.AddSongPresenter presenter =
                library.attach(new com.elvarel.media.music.ui.playlist.addsong.playlist.AddSongPresenter(library.context),
                        PlaylistAddSongView.class, shown);
        Bundle arguments = new Bundle();
        arguments.putLong("PLAYLIST_ID", mix.getId());
        presenter.loadSongs(arguments);
        settle();
        List<Song> offered = (List<Song>) shown.get("showSongs")[0];
        // Mix holds Rain, so only Moon and Sun are offered. Adding them all yields the three
        // titles.
        assertEquals(Arrays.asList("Moon", "Sun"), titles(offered));

        presenter.addSongs(offered);
        settle();
        assertTrue(shown.containsKey("onSaveSuccess"));
        assertEquals(Arrays.asList("Moon", "Rain", "Sun"), members(mix));
    }

    @Test
    public void playerAddsTheCurrentSongToANamedPlaylistOnce() {
        Playlist mix = playlist("Mix");
        // No view or map is given; this presenter's outcome is checked through the database and
        // the latest toast.
        PlaylistPresenter presenter = library.attach(new PlaylistPresenter(library.context), null, null);
        presenter.addSongToPlaylist(songs.get(1), "Mix");
        assertEquals(Arrays.asList("Sun"), members(mix));
        // A second add of Sun shows the already-in-playlist toast and leaves a single join.
        presenter.addSongToPlaylist(songs.get(1), "Mix");
        assertEquals(library.context.getString(R.string.msg_song_exist_in_playlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, members(mix).size());
    }

    @Test
    public void playlistIsCopiedUnderANewName() {
        Playlist mix = playlist("Mix", songs.get(0), songs.get(2));
        PlaylistDetailsPresenter presenter = library.attach(new PlaylistDetailsPresenter(library.context),
                PlaylistDetailsView.class, shown);
        presenter.loadPlaylist(mix.getId());
        assertEquals(mix, shown.get("showPlaylist")[0]);

        presenter.createPlaylist("Copy");
        settle();
        assertTrue(shown.containsKey("onPlaylistCopied"));
        // The copy holds Mix's members, Rain and Moon, listed by name.
        assertEquals(Arrays.asList("Moon", "Rain"), members(dao.getPlaylistByName("Copy")));

        dao.deletePlayList(mix);
        presenter.loadPlaylist(mix.getId());
        // Loading a deleted playlist's id makes the view show null.
        assertNull(shown.get("showPlaylist")[0]);
    }

    @Test
    public void smartPlaylistsAreListedWhileShown() {
        PlaylistListPresenter presenter = playlistsTab();
        presenter.reloadPlaylists();
        // No playlists are saved, so the list is empty until smart playlists are turned on.
        assertTrue(listed().isEmpty());
        AppPreferences.showSmartPlaylist(library.context);
        presenter.reloadPlaylists();
        List<Long> ids = new ArrayList<>();
        for (Playlist playlist : listed()) {
            ids.add(playlist.getId());
        }
        // The smart playlists carry the negative ids -1, -2 and -3, which no saved playlist uses.
        // Recently played is listed first.
        assertEquals(Arrays.asList(-1L, -2L, -3L), ids);
        assertEquals("Recently played", listed().get(0).getShowedPlaylistName());
    }

    /** Another music app's content provider with one playlist of two tracks. */
    public static class OtherMusicApp extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Query answers depend on the request's shape. A single path segment gets the playlist
            // row; a projection whose first column starts with "count" gets the count 2; anything
            // else gets the two member rows.
            if (uri.getPathSegments().size() == 1) {
                cursor.addRow(new Object[]{7, "Road trip"});
            } else if (projection[0].startsWith("count")) {
                cursor.addRow(new Object[]{2});
            } else {
                cursor.addRow(new Object[]{"Rain", 1});
                cursor.addRow(new Object[]{"Moon", 3});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void firstLoadImportsTheOtherAppsPlaylistsOnce() {
        Robolectric.setupContentProvider(OtherMusicApp.class, "com.google.android.music.MusicContent");
        // Clears the flag set in fill so that this first reload imports from the provider
        // registered above.
        AppPreferences.setImportedGooglePlaylist(library.context, false);
        PlaylistListPresenter presenter = playlistsTab();
        presenter.reloadPlaylists();
        settle();
        assertEquals("Road trip", listed().get(0).getPlaylistName());
        // The imported playlist holds the saved songs Moon and Rain, listed by name.
        assertEquals(Arrays.asList("Moon", "Rain"), members(listed().get(0)));

        // With no settle, a second reload still lists one playlist, so the import is not repeated.
        presenter.reloadPlaylists();
        assertEquals(1, listed().size());
    }
}
