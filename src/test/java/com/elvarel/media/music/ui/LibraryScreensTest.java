/*
 * Tests the library screens, each with a presenter attached to a recording view through the
 * TestLibrary rule, against four songs saved before every test. Each test calls one presenter load
 * method and reads what the view received from the shown map. Where results arrive later, it calls
 * settle() before reading them. Several tests then change the data, preferences or EventBus state
 * and check that the same view entry is replaced.
 */
package com.elvarel.media.music.ui;

import static com.elvarel.media.music.data.TestLibrary.settle;
import static com.elvarel.media.music.data.TestLibrary.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvarel.media.music.data.TestLibrary;
import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.data.models.sorts.SongSort;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.album.details.AlbumDetailsPresenter;
import com.elvarel.media.music.ui.album.details.AlbumDetailsView;
import com.elvarel.media.music.ui.album.list.AlbumListPresenter;
import com.elvarel.media.music.ui.album.list.AlbumListView;
import com.elvarel.media.music.ui.artist.details.ArtistDetailsPresenter;
import com.elvarel.media.music.ui.artist.details.ArtistDetailsView;
import com.elvarel.media.music.ui.artist.list.ArtistListPresenter;
import com.elvarel.media.music.ui.artist.list.ArtistListView;
import com.elvarel.media.music.ui.folder.details.FolderDetailsPresenter;
import com.elvarel.media.music.ui.folder.details.FolderDetailsView;
import com.elvarel.media.music.ui.folder.list.FolderListPresenter;
import com.elvarel.media.music.ui.folder.list.FolderListView;
import com.elvarel.media.music.ui.songs.SongListPresenter;
import com.elvarel.media.music.ui.songs.SongsView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Library browsing (jobs B1, B4-B8, H4): each screen's presenter shows what the database holds. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    @Rule
    public final TestLibrary library = new TestLibrary();
    /**
     * View method name to the arguments of that method's latest call, filled through
     * library.attach and read by the tests after each presenter call.
     */
    private final Map<String, Object[]> shown = new HashMap<>();

    @Before
    public void fill() throws Exception {
        // Fixture: Rain, Sun and Snow by Ann in folder Music (albums Weather and Winter), and Moon
        // by Bob in folder Other, album Night. Moon's duration of 2 is the shortest.
        library.save(library.song("Music", "Rain", "Ann", "Weather", 200),
                library.song("Music", "Sun", "Ann", "Weather", 100),
                library.song("Music", "Snow", "Ann", "Winter", 300),
                library.song("Other", "Moon", "Bob", "Night", 2));
    }

    /**
     * Casts the first recorded argument to a list. Throws NullPointerException if the view method
     * was never called, because HashMap.get then returns null.
     */
    private <T> List<T> shown(String method) {
        return (List<T>) shown.get(method)[0];
    }

    @Test
    public void songsTabShowsTheLibraryInTheChosenOrder() {
        // Sort by duration, descending: 300, 200, 100, 2 gives Snow, Rain, Sun, Moon.
        AppPreferences.setSongSort(library.context, SongSort.DURATION);
        AppPreferences.setSongSortAscending(library.context, false);
        SongListPresenter presenter = library.attach(new SongListPresenter(library.context),
                SongsView.class, shown);
        presenter.loadSongs();
        assertEquals(Arrays.asList("Snow", "Rain", "Sun", "Moon"), titles(shown("showSongs")));
    }

    @Test
    public void songDeletedDuringASearchKeepsTheSearch() throws Exception {
        // Read before the delete so that Rain's Song object can still be found by title.
        List<Song> songs = library.dao.getSongList();
        SongListPresenter presenter = library.attach(new SongListPresenter(library.context),
                SongsView.class, shown);
        presenter.loadSongs();
        presenter.search("Sun");
        // Waits on the wall clock before settle(); the search result is asserted only after both.
        Thread.sleep(600);
        settle();
        assertEquals(Arrays.asList("Sun"), titles(shown("showSongs")));
        // Deletes Rain, a song outside the search result. The view must be refreshed with the
        // filtered list and not with the whole library.
        library.dao.deleteSong(songs.get(titles(songs).indexOf("Rain")));
        settle();
        assertEquals(Arrays.asList("Sun"), titles(shown("showSongs")));
    }

    @Test
    public void albumsTabGroupsSongsByAlbum() {
        AlbumListPresenter presenter = library.attach(new AlbumListPresenter(library.context),
                AlbumListView.class, shown);
        presenter.loadAlbums();
        settle();
        List<String> albums = new ArrayList<>();
        for (Album album : this.<Album>shown("showAlbums")) {
            albums.add(album.getAlbumName() + " " + album.getNoOfTracks() + " " + album.getAlbumInfo());
        }
        // Albums in name order, with track count and artist: Night has Moon; Weather has Rain and
        // Sun; Winter has Snow.
        assertEquals(Arrays.asList("Night 1 Bob", "Weather 2 Ann", "Winter 1 Ann"), albums);
    }

    @Test
    public void albumDetailsListTheAlbumsSongs() {
        AlbumDetailsPresenter presenter = library.attach(new AlbumDetailsPresenter(library.context),
                AlbumDetailsView.class, shown);
        presenter.loadSongs(new Album(0, "Weather", "Ann", 2, null));
        settle();
        assertEquals(Arrays.asList("Rain", "Sun"), titles(shown("showSongs")));
    }

    @Test
    public void artistsTabCountsTracksAndAlbums() {
        ArtistListPresenter presenter = library.attach(new ArtistListPresenter(library.context),
                ArtistListView.class, shown);
        presenter.loadArtists();
        settle();
        List<String> artists = new ArrayList<>();
        for (Artist artist : this.<Artist>shown("showArtists")) {
            artists.add(artist.getArtistName() + " " + artist.getNoOfTracks() + " " + artist.getNoOfAlbums());
        }
        // Ann has three tracks across Weather and Winter, so 3 and 2. Bob has one track on one
        // album.
        assertEquals(Arrays.asList("Ann 3 2", "Bob 1 1"), artists);
    }

    @Test
    public void artistDetailsListTheArtistsSongs() {
        ArtistDetailsPresenter presenter = library.attach(new ArtistDetailsPresenter(library.context),
                ArtistDetailsView.class, shown);
        presenter.loadSongs(new Artist("Bob", 1, 1, null));
        settle();
        assertEquals(Arrays.asList("Moon"), titles(shown("showSongs")));
    }

    @Test
    public void albumAndArtistDetailsEmptyWhenTheirAlbumOrArtistIsDeleted() {
        // No settle() follows either post, so the presenter must clear its list while handling the
        // event.
        library.attach(new AlbumDetailsPresenter(library.context), AlbumDetailsView.class, shown)
                .loadSongs(new Album(0, "Weather", "Ann", 2, null));
        settle();
        EventMessage albumDeleted = new EventMessage(EventType.ALBUM_DELETED);
        // The deleted album is named through the message label.
        albumDeleted.setLabel("Weather");
        EventBus.getDefault().post(albumDeleted);
        assertTrue(this.<Object>shown("showSongs").isEmpty());

        library.attach(new ArtistDetailsPresenter(library.context), ArtistDetailsView.class, shown)
                .loadSongs(new Artist("Bob", 1, 1, null));
        settle();
        EventMessage artistDeleted = new EventMessage(EventType.ARTIST_DELETED);
        // The deleted artist is named through the message subtitle.
        artistDeleted.setSubtitle("Bob");
        EventBus.getDefault().post(artistDeleted);
        assertTrue(this.<Object>shown("showSongs").isEmpty());
    }

    @Test
    public void foldersTabOpensAFolderWithItsSongs() {
        FolderListPresenter list = library.attach(new FolderListPresenter(library.context),
                FolderListView.class, shown);
        list.loadFolders();
        List<Folder> folders = shown("showFolders");
        // Music and Other are the two folders. The first one is Music, as the next assertions
        // show.
        assertEquals(2, folders.size());

        FolderDetailsPresenter details = library.attach(new FolderDetailsPresenter(library.context),
                FolderDetailsView.class, shown);
        details.loadFolder(folders.get(0).getPath());
        Folder folder = (Folder) shown.get("showFolderSongs")[0];
        assertEquals("Music", folder.getName());
        assertEquals(3, folder.getSongList().size());

        // After the folder is deleted, the details view's latest call carries null instead of a
        // folder.
        library.dao.deleteFolder(folder);
        assertNull(shown.get("showFolderSongs")[0]);
    }

    @Test
    public void hidingShortSongsHidesThemAndFoldersHoldingOnlyThem() {
        AppPreferences.setHideSongEnabled(library.context, true);
        // With this threshold only Moon, the shortest song, is hidden. The other three come back
        // in title order.
        AppPreferences.setDurationHideSong(library.context, 5000);
        SongListPresenter songs = library.attach(new SongListPresenter(library.context),
                SongsView.class, shown);
        songs.loadSongs();
        assertEquals(Arrays.asList("Rain", "Snow", "Sun"), titles(shown("showSongs")));

        FolderListPresenter folders = library.attach(new FolderListPresenter(library.context),
                FolderListView.class, shown);
        folders.loadFolders();
        settle();
        // Other held only Moon, so Music is the one folder left.
        assertEquals(1, this.<Folder>shown("showFolders").size());

        // Read after the detached load settles. The list must therefore collect errors as they
        // occur, and it must stay empty when results arrive after detachView.
        List<Throwable> errors = TestLibrary.unhandledErrors();
        folders.loadFolders();
        folders.detachView();
        settle();
        assertEquals(new ArrayList<>(), errors);
    }
}
