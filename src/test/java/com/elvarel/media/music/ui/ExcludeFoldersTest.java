/*
 * Drives the presenters that hide folders from the library and show them again, using songs Rain
 * in folder Music and Memo in folder Voice. library.attach supplies each presenter's view. The
 * shown map is keyed by view method name and holds the arguments each method received, so the
 * tests check calls such as showFolders or showExcludeSuccess. settle lets a presenter's
 * background work finish before the assertions run.
 */
package com.elvarel.media.music.ui;

import static com.elvarel.media.music.data.TestLibrary.settle;
import static com.elvarel.media.music.data.TestLibrary.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvarel.media.music.actions.ExcludedFolderStore;
import com.elvarel.media.music.data.TestLibrary;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.exclude.item.exclude.ExcludeFoldersPresenter;
import com.elvarel.media.music.ui.exclude.item.exclude.ExcludeFoldersView;
import com.elvarel.media.music.ui.exclude.item.include.IncludeFoldersPresenter;
import com.elvarel.media.music.ui.exclude.item.include.IncludeFoldersView;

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

/** Hiding folders from the library and showing them again (jobs H1, H2). */
@RunWith(RobolectricTestRunner.class)
public class ExcludeFoldersTest {
    @Rule
    public final TestLibrary library = new TestLibrary();
    private final Map<String, Object[]> shown = new HashMap<>();

    @Before
    public void fill() throws Exception {
        // Memo has the short duration of 20.
        library.save(library.song("Music", "Rain", "Ann", "Weather", 200),
                library.song("Voice", "Memo", "Me", "Notes", 20));
    }

    private List<Folder> shownFolders() {
        // Returns the first argument that showFolders received.
        return (List<Folder>) shown.get("showFolders")[0];
    }

    @Test
    public void hiddenFolderLeavesTheLibraryAndCanBeShownAgain() {
        IncludeFoldersPresenter include = library.attach(new IncludeFoldersPresenter(library.context),
                IncludeFoldersView.class, shown);
        include.loadIncludeFolders();
        // The second folder listed must be Voice.
        Folder voice = shownFolders().get(1);
        assertEquals("Voice", voice.getName());

        // Excluding Voice must record its path in ExcludedFolderStore and hide Memo from the song
        // list.
        include.excludeFolders(Arrays.asList(voice));
        settle();
        assertTrue(shown.containsKey("showExcludeSuccess"));
        assertEquals(Arrays.asList(voice.getPath()), ExcludedFolderStore.getExcludedFolders(library.context));
        assertEquals(Arrays.asList("Rain"), titles(library.dao.getSongList()));

        ExcludeFoldersPresenter exclude = library.attach(new ExcludeFoldersPresenter(library.context),
                ExcludeFoldersView.class, shown);
        // The exclude screen lists just Voice. Including it empties the store and brings Memo
        // back, listed before Rain.
        exclude.loadExcludedFolders();
        assertEquals(Arrays.asList(voice), shownFolders());
        exclude.includeFolders(shownFolders());
        settle();
        assertTrue(shown.containsKey("onFoldersIncluded"));
        assertTrue(ExcludedFolderStore.getExcludedFolders(library.context).isEmpty());
        assertEquals(Arrays.asList("Memo", "Rain"), titles(library.dao.getSongList()));
    }

    @Test
    public void leavingWhileShortSongsAreFilteredShowsNothing() {
        // Every folder is excluded and short songs are hidden before the load starts.
        library.dao.excludeFolders(library.dao.getFoldersList(), true);
        AppPreferences.setHideSongEnabled(library.context, true);
        ExcludeFoldersPresenter exclude = library.attach(new ExcludeFoldersPresenter(library.context),
                ExcludeFoldersView.class, shown);
        // Errors not handled from here on are collected into this list.
        List<Throwable> errors = TestLibrary.unhandledErrors();
        exclude.loadExcludedFolders();
        // The view is detached before the load has settled, and the work that finishes afterwards
        // must raise no error.
        exclude.detachView();
        settle();
        assertEquals(new ArrayList<>(), errors);
    }
}
