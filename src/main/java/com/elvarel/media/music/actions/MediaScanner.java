/*
 * Builds the app's song and folder tables from the MediaStore audio index and reports progress and
 * results to a ScanListener. startScan zips two sources on the io scheduler: a MediaStore load,
 * which replaces all saved folders and saves the songs it keeps, and a DAO cleanup pass. It then
 * hands the song list to onScanFinished on the main thread. rescanIfEmpty instead compares the
 * MediaStore songs with a recursive walk of external storage and the SD card, registers audio
 * files whose paths no song has, and falls back to startScan when the counts differ. The scanning
 * flag is raised only by startScan and cleared by onScanFinished.
 */
package com.elvarel.media.music.actions;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.utils.ToastUtils;
import com.elvarel.media.music.utils.mediastore.MediaStoreUtils;
import com.elvarel.media.music.utils.mediastore.StorageUtils;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;

public class MediaScanner {
    /**
     * Receives the start, per-path and completion callbacks; it may be null, and then every
     * callback is skipped.
     */
    private final ScanListener listener;
    /**
     * Source of the content resolver and of toasts; path callbacks from collectSongPaths are
     * posted only when it is an Activity, because they go through runOnUiThread.
     */
    private final Context context;
    /**
     * Written by startScan on the calling thread and by onScanFinished on the main thread;
     * volatile so isScanning sees the latest write from any thread.
     */
    private volatile boolean scanning = false;

    public MediaScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface ScanListener {
        void onScanStarted();

        void onPathScanned(String path);

        void onScanComplete(List<Song> songList);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        scanning = true;
        DebugLog.loge("Start");
        // instanceof is false for a null listener, so this works as the null check used elsewhere.
        if (listener instanceof ScanListener) {
            listener.onScanStarted();
        }

        // zip subscribes loadSongs first and scanAndDeleteMissing second on the same io thread,
        // and both emit synchronously, so the MediaStore load and folder rewrite finish before the
        // cleanup starts; SongListCombiner keeps only the song list.
        Observable.zip(loadSongs(), scanAndDeleteMissing(), SongListCombiner.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    onScanFinished(songs);
                }, throwable -> {
                    ToastUtils.showToast(context, throwable.getMessage());
                    onScanFinished(new ArrayList<Song>());

                });

    }

    /**
     * If the subscriber is disposed, the load still runs to the end; only the emission is skipped.
     */
    private Observable<List<Song>> loadSongs() {
        return Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {

            List<Song> songList = loadSongsFromMediaStore();

            if (!emitter.isDisposed()) {
                emitter.onNext(songList);
                emitter.onComplete();
            }
        });
    }

    /**
     * The emitted true carries no data; it only lets zip wait until the DAO's
     * scanAndDeleteSongsDoestNotExist call has returned.
     */
    private Observable<Boolean> scanAndDeleteMissing() {

        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            DatabaseManager.getInstance().getDaoHelper().scanAndDeleteSongsDoestNotExist();

            if (!emitter.isDisposed()) {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });

    }

    /**
     * Returns null without a context; if the query or the save throws, it returns the songs
     * collected so far.
     */
    private List<Song> loadSongsFromMediaStore() {
        if (context == null) {
            return null;
        }

        ContentResolver musicResolver = context.getContentResolver();

        List<Song> listSong = new ArrayList<>();
        List<Folder> listFolder = new ArrayList<>();

        // Folders are rebuilt from scratch on every load, so the table is cleared before the loop
        // saves one row per newly seen parent directory.
        DatabaseManager.getInstance().getDaoHelper().deleteAllFolders();

        Cursor musicCursor = null;
        try {
            // The column order fixes the indexes read below, from 0 for the id to 10 for the
            // artist name; inserting a column shifts every later index.
            musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.YEAR,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DATE_MODIFIED,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST_ID,
                            MediaStore.Audio.Media.ARTIST},
                    null, null, null);

            DebugLog.loge("Start");
            if (musicCursor != null) {
                // Songs whose parent path exactly matches one of these strings are still kept and
                // saved, only flagged excluded; subfolders do not match.
                List<String> listFolderExclude = ExcludedFolderStore.getExcludedFolders(context);

                // The loop has no update clause; moveToNext sits after the per-row try, so a row
                // that throws is skipped instead of retried forever.
                for (musicCursor.moveToFirst(); !musicCursor.isAfterLast(); ) {

                    try {
                        int songId = musicCursor.getInt(0);
                        String songTitle = musicCursor.getString(1);
                        int songNumber = musicCursor.getInt(2);
                        int songYear = musicCursor.getInt(3);
                        long songDuration = musicCursor.getLong(4);
                        String songPath = musicCursor.getString(5);
                        long modifiedDate = musicCursor.getLong(6);

                        int albumID = musicCursor.getInt(7);
                        String albumName = musicCursor.getString(8);

                        int artistID = musicCursor.getInt(9);
                        String artistName = musicCursor.getString(10);

                        // A null DATA value makes new File throw, which the row-level catch
                        // absorbs, dropping the row.
                        File file = new File(songPath);

                        // Rows whose file is gone are only logged, and they are left out of both
                        // the result and the saved songs.
                        if (file.exists()) {

                            // Duration is reread from the audio header, whose track length is in
                            // whole seconds, times 1000 to give milliseconds: 215 s gives 215000.
                            // Any failure keeps the MediaStore values.
                            try {
                                // On the SD card the title becomes the file name without its
                                // extension, so "Intro.mp3" gives "Intro". A name with no dot
                                // makes substring throw, which also skips the duration read.
                                if (StorageUtils.isPathOnSdCard(context, songPath)) {
                                    songTitle = file.getName().substring(0, file.getName().lastIndexOf("."));
                                }
                                //read duration
                                songDuration = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000;
                            } catch (Exception ex) {
                            }

                            // Null album or artist names become "<unknown>", so Song never
                            // receives null for them.
                            if (albumName == null) {
                                albumName = "<unknown>";
                            }
                            if (artistName == null) {
                                artistName = "<unknown>";
                            }

                            Song song = new Song(songId, songTitle, songNumber, songYear, songDuration, songPath, modifiedDate, albumID, albumName, artistID, artistName);
                            try {
                                // A path with no parent gives null here, and the NPE on getPath is
                                // caught below; the song is still added.
                                File folder = new File(songPath).getParentFile();

                                if (listFolderExclude.contains(folder.getPath())) {
                                    song.setExclude(true);
                                }
                                // A Folder row is saved only for an existing parent that
                                // isFolderInList does not report; only then is the song's folder
                                // id set here, from the object just saved.
                                if (folder.exists() && !ToastUtils.isFolderInList(folder.getPath(), listFolder, song)) {
                                    Folder folderObject = new Folder(folder.getName(), folder.getPath(), folder.lastModified());
                                    DatabaseManager.getInstance().getDaoHelper().saveFolder(folderObject);
                                    song.setFolderId(folderObject.getId());

                                    // listFolder is what isFolderInList receives, so adding here
                                    // makes this folder visible to the checks for later rows.
                                    listFolder.add(folderObject);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            listSong.add(song);
                        } else {
                            DebugLog.loge("Path not exist: " + songPath);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    musicCursor.moveToNext();

                }
                musicCursor.close();

            }

            // One batch save after the loop; failed or missing rows never reach the DAO.
            DatabaseManager.getInstance().getDaoHelper().saveSongs(listSong);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }

        return listSong;
    }

    /**
     * Walks primary external storage, then the SD card path if StorageUtils finds one. An
     * exception stops the walk, but the paths gathered so far are still emitted.
     */
    private Observable<List<String>> findAudioFiles() {
        return Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            List<String> fileList = new ArrayList<>();
            try {
                File sdcard = Environment.getExternalStorageDirectory();
                String sdCard1Path = StorageUtils.findSdCardPath(context);

                collectSongPaths(sdcard, fileList);

                if (sdCard1Path != null && !sdCard1Path.isEmpty()) {
                    collectSongPaths(new File(sdCard1Path), fileList);
                }

            } catch (Exception ex) {
                DebugLog.loge(ex);
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(fileList);
                emitter.onComplete();
            }
        });
    }

    /**
     * Runs for any library: it does not raise scanning itself, and it reaches startScan only when
     * the MediaStore song count and the file count differ.
     */
    public void rescanIfEmpty() {
        DebugLog.loge("Start");
        if (listener != null) {
            listener.onScanStarted();
        }

        Observable.zip(loadSongs(), findAudioFiles(), (BiFunction<List<Song>, List<String>, List<Song>>) (songs, filePaths) -> {
            if (songs != null) {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < songs.size(); i++) {
                    paths.add(songs.get(i).getData());
                }

                for (int i = 0; i < filePaths.size(); i++) {
                    // Each walked file whose path matches no song's getData value is passed to
                    // MediaStoreUtils.addToMediaStore.
                    if (!paths.contains(filePaths.get(i))) {
                        DebugLog.logd("tellAndroidAboutFile:\n" + filePaths.get(i));
                        MediaStoreUtils.addToMediaStore(context, filePaths.get(i));
                    }
                }

            }
            // With 120 songs and 123 files, three paths are registered above and an empty list is
            // returned, which the observer treats as a cue to run startScan; a null song list also
            // yields an empty list.
            if (songs != null && filePaths.size() == songs.size())
                return songs;
            else
                return new ArrayList<>();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    DebugLog.loge(Boolean.valueOf("End Scan - shouldRescanMusic: " + (songs == null ? "true" : "false")));

                    // Empty means either a count mismatch or no songs at all; both lead to the
                    // full scan, which reports through onScanFinished.
                    if (songs.isEmpty()) {
                        startScan();

                    } else {
                        // Notify updated
                        onScanFinished(songs);
                    }
                }, throwable -> {
                    ToastUtils.showToast(context, throwable.getMessage());
                    onScanFinished(new ArrayList<Song>());

                });


    }

    /**
     * scanning is cleared before notifying, so a listener reacting to completion sees the scan as
     * over; if the listener throws, it is called once more with an empty list.
     */
    protected void onScanFinished(List<Song> songList) {
        DebugLog.loge("End");
        scanning = false;
        try {
            // Notify updated
            if (listener != null) {
                listener.onScanComplete(songList);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
            if (listener != null) {
                listener.onScanComplete(new ArrayList<Song>());
            }

        }

    }

    /**
     * The FilenameFilter acts as a visitor: listFiles calls accept for each entry, accept recurses
     * into subdirectories and records audio files, and the returned array is ignored. The
     * directory being entered is announced first.
     */
    public void collectSongPaths(final File dir, List<String> fileList) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPathScanned(dir.getAbsolutePath());
                    }

                }
            });
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                StringBuilder fullName = new StringBuilder();
                fullName.append(dir.getAbsolutePath());
                fullName.append("/");
                fullName.append(name);

                // Most tests apply to the parent directory. The path tests include the entry name,
                // so "/storage/emulated/0/.thumbs" (contains "/.") and
                // "/storage/emulated/0/Android" (ends "/Android") are not entered. A parent with a
                // dot name or a .nomedia file rejects all its entries.
                if (dir.canRead() && !dir.isHidden()
                        && !fullName.toString().contains("/.")
                        && !fullName.toString().contains("/Android/")
                        && !fullName.toString().endsWith("/Android")
                        && !isHiddenOrNoMedia(dir)) {
                    File file = new File(dir, name);
                    if (file.isDirectory()) {
                        collectSongPaths(file, fileList);
                    } else {
                        // The check receives the name in lower case, so "TRACK.MP3" is tested as
                        // "track.mp3".
                        if (StorageUtils.isAudioFileName(name.toLowerCase())) {
                            fileList.add(file.getPath());

                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onPathScanned(file.getPath());
                                        }

                                    }
                                });
                            }
                        }
                    }

                    return true;
                }

                return false;
            }
        };

        // Each level has its own catch, so an exception thrown in accept ends only the remaining
        // entries of this directory.
        try {
            dir.listFiles(filter);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Any error while checking counts as not hidden, so the directory is still walked.
     */
    public boolean isHiddenOrNoMedia(File dir) {
        try {
            if (dir.getName().startsWith(".")) {
                return true;
            }
            File noMedia = new File(dir, ".nomedia");
            return noMedia.exists();
        } catch (Exception ex) {
            return false;
        }
    }
}
