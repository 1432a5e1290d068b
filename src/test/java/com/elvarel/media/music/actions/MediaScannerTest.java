/*
 * Setup writes two songs into one folder through Device.install, and a third into a Hidden folder
 * on external storage, which is added only as a row in the MediaStore provider that the rule
 * registers. scan runs a MediaScanner either with startScan or with rescanIfEmpty, settles, and
 * returns the song list passed to the last onScanComplete. The tests then check what the scan left
 * in the DAO: song rows, durations in milliseconds, folders and excluded folders, and rows whose
 * file is gone.
 */
package com.elvarel.media.music.actions;

import static com.elvarel.media.music.data.TestLibrary.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.elvarel.media.music.data.TestLibrary;
import com.elvarel.media.music.data.local.dao.GreenDAOHelper;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;

import host.Device;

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
 * The library scan (jobs A2 and I5) on audio files written here: the media store stand-in indexes
 * them as the platform scanner does, and the scan fills the database from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
    @Rule
    public final TestLibrary library = new TestLibrary();
    private GreenDAOHelper dao;
    private File morning;
    private File hidden;
    /**
     * Each completed scan adds its list here. scan reads the last entry, so a scan that never
     * completes fails at get(-1).
     */
    private final List<List<Song>> results = new ArrayList<>();

    /**
     * Only completion is recorded; the start and per-path callbacks do nothing.
     */
    private final MediaScanner.ScanListener listener = new MediaScanner.ScanListener() {
        @Override
        public void onScanStarted() {
        }

        @Override
        public void onPathScanned(String path) {
        }

        @Override
        public void onScanComplete(List<Song> songList) {
            results.add(songList);
        }
    };

    @Before
    public void installSongs() throws Exception {
        dao = library.dao;
        File made = new File(library.context.getCacheDir(), "made");
        // [0] is Morning.wav, kept so that a path without a file can be built in the same folder.
        morning = Device.install(Device.writeSong(made, "Morning.wav", "Morning", "Ann", "Days", 2),
                Device.writeSong(made, "Evening.wav", "Evening", "Ann", "Days", 3))[0];
        // A second folder, indexed as the platform indexes a file that an app adds.
        hidden = new File(Environment.getExternalStorageDirectory(), "Hidden");
        ContentValues row = new ContentValues();
        // The written file's path becomes the row's DATA column, and the MIME type marks it as
        // WAV.
        row.put(MediaStore.Audio.Media.DATA, Device.writeSong(hidden, "Secret.wav", "Secret", "Bob", "Nights", 1).getPath());
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        library.context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    private List<Song> scan(boolean walkStorage) {
        MediaScanner scanner = new MediaScanner(library.context, listener);
        if (walkStorage) {
            // The flag picks rescanIfEmpty, which the second test uses to reach a file that has no
            // media store row.
            scanner.rescanIfEmpty();
        } else {
            scanner.startScan();
        }
        TestLibrary.settle();
        // The scan must have finished within the one settle.
        assertFalse(scanner.isScanning());
        return results.get(results.size() - 1);
    }

    @Test
    public void scanFillsTheLibraryFromTheMediaStore() {
        // Hidden is excluded before the scan, yet its song is still counted and its folder saved,
        // marked as excluded.
        ExcludedFolderStore.addExcludedFolder(library.context, hidden.getPath());
        // A saved row for Gone.wav next to Morning, with no file behind it.
        Song gone = new Song(99, "Gone", 0, 0, 5000, new File(morning.getParent(), "Gone.wav").getPath(), 0, 0, "", 0, "");
        dao.saveSongs(new ArrayList<>(Arrays.asList(gone)));

        // The three are Morning, Evening and Secret; Gone is not among them.
        assertEquals(3, scan(false).size());

        List<Song> songs = dao.getSongList();
        // The list leaves out Secret, whose folder is excluded, and sorts by title, so Evening
        // comes before Morning.
        assertEquals(Arrays.asList("Evening", "Morning"), titles(songs));
        assertEquals("Evening.wav", songs.get(0).getNameFile());
        // The 3 given to writeSong comes back as 3000 ms.
        assertEquals(3000, songs.get(0).duration);
        assertEquals("Days", songs.get(0).albumName);
        assertEquals(songs.get(0).getFolderId(), songs.get(1).getFolderId());
        // Gone's row is dropped because its file is missing.
        assertNull(dao.getSongByPath(gone.data));

        Folder hiddenFolder = dao.getFolderByPath(hidden.getPath());
        assertTrue(dao.isExcludeFolder(hiddenFolder.getId()));
        assertEquals(Arrays.asList("Secret"), titles(dao.getSongListInFolder(hiddenFolder.getId(), null, true)));
        // Two folders: the one holding Morning and Evening, and Hidden.
        assertEquals(2, dao.getFoldersList().size());
    }

    @Test
    public void rescanHandsUnknownFilesToTheMediaStoreFirst() throws Exception {
        // Night is only written to the Music folder of external storage, with no install and no
        // media store row.
        File night = Device.writeSong(new File(Environment.getExternalStorageDirectory(), "Music"), "Night.wav", "Night", "Ann", "Days", 4);
        // Four: the three songs from setup plus Night.
        assertEquals(4, scan(true).size());
        // The 4 given to writeSong is read back as 4000 ms.
        assertEquals(4000, dao.getSongByPath(night.getPath()).duration);
        // Its row's date is in seconds, as the media store keeps it.
        assertEquals(night.lastModified() / 1000.0, dao.getSongByPath(night.getPath()).dateModified, 60);
    }
}
