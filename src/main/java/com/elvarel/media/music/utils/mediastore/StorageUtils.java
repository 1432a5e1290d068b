/*
 * Answers questions about files by their extension, size and date, and finds the removable SD card
 * from the app's own external folders. Renaming and deleting check whether the path lies on that
 * card. If it does and a tree grant is stored under TREE_URI_KEY, the change goes through
 * DocumentsContract on a document id built from the grant; otherwise it falls back to
 * java.io.File. Directory listing joins the file system with the library database, and tag writing
 * uses jaudiotagger on the song's data path.
 */
package com.elvarel.media.music.utils.mediastore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.FileInfo;
import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.events.EventMessage;
import com.elvarel.media.music.events.EventType;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files on the device's storage. Files on a removable SD card can only be changed through the
 * storage tree the user granted (request 1006, stored by BaseActivity under the tree-URI key).
 */
public class StorageUtils {
    /**
     * getDocumentUri reads the granted tree URI from shared preferences under this key.
     */
    private static final String TREE_URI_KEY = "com.elvarel.media.musicTREE_URI";
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "wma", "mid", "opus", "3gp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "mkv", "avi", "3gpp", "webm", "mov");
    private static final List<String> PLAYLIST_EXTENSIONS = Arrays.asList("m3u", "m3u8", "pls", "wpl");

    public StorageUtils() {
    }

    private static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // The text after the last dot, lower-cased. For example, "Track.FLAC" gives "flac"; a name
        // with no dot gives "", which is in none of the lists.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isAudioFileName(String path) {
        return AUDIO_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean hasAudioExtension(String path) {
        return isAudioFileName(path);
    }

    public static boolean hasVideoExtension(String path) {
        return VIDEO_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean hasPlaylistExtension(String path) {
        return PLAYLIST_EXTENSIONS.contains(getExtension(path));
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        if (type == null) {
            type = isAudioFileName(path) ? "audio/*" : "*/*";
        }
        return type;
    }

    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Each step divides by 1024, and the loop stops at GB. For example, 1536 gives "1.5 KB",
        // 1024 gives "1 KB" (the "#.##" pattern drops trailing zeros), and 5 TB gives "5120 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + units[unit];
    }

    public static String getDateTimePattern(Context context) {
        return DateFormat.is24HourFormat(context) ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy hh:mm a";
    }

    public static String formatFileDate(String path, String pattern) {
        // For a missing file, File.lastModified returns 0, so the epoch date is shown.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The root of the first removable volume, taken from the app's own folder on it; null when
     * there is none.
     */
    public static String findSdCardPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary shared storage, so the search starts at 1. Entries can be null
        // for a volume that is not mounted.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getAbsolutePath();
                int androidDir = path.indexOf("/Android/");
                // Cuts the app-specific part off. For example,
                // "/storage/1234-ABCD/Android/data/pkg/files" becomes "/storage/1234-ABCD".
                return androidDir < 0 ? path : path.substring(0, androidDir);
            }
        }
        return null;
    }

    public static boolean isPathOnSdCard(Context context, String path) {
        String sdCardPath = findSdCardPath(context);
        // This is a plain prefix test against the card root; it is false when no card is found or
        // the path is null.
        return sdCardPath != null && path != null && path.startsWith(sdCardPath);
    }

    public static boolean isItemOnSdCard(Context context, Object item) {
        if (item instanceof Song) {
            return isPathOnSdCard(context, ((Song) item).getData());
        }
        // Items that are neither a Song nor a Folder are never on the card.
        return item instanceof Folder && isPathOnSdCard(context, ((Folder) item).getPath());
    }

    /**
     * True for the tree of a whole volume (document id "XXXX-XXXX:"), not a folder inside it.
     */
    public static boolean isRootTreeUri(String treeUri) {
        // A volume root's tree id looks like "1234-ABCD:", while a subfolder's looks like
        // "1234-ABCD:Music".
        return DocumentsContract.getTreeDocumentId(Uri.parse(treeUri)).endsWith(":");
    }

    /**
     * Asks the user to pick the SD card's root; BaseActivity then runs its pending action.
     */
    public static void addOverlayToActivity(Context context) {
        // Only an activity can receive the 1006 result, so any other context does nothing.
        if (context instanceof Activity) {
            ToastUtils.showToast(context, R.string.msg_choose_sd_card_root);
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 1006);
        }
    }

    /**
     * The document of a file on the SD card inside the granted tree, or null without a grant.
     */
    private static Uri getDocumentUri(Context context, String path) {
        String treeUri = SharedPreference.getString(context, TREE_URI_KEY, null);
        String sdCardPath = findSdCardPath(context);
        if (treeUri == null || sdCardPath == null) {
            return null;
        }
        Uri tree = Uri.parse(treeUri);
        // The path relative to the card root, with its leading slash removed, is appended to the
        // tree's id. For example, a tree "1234-ABCD:" and the path
        // "/storage/1234-ABCD/Music/a.mp3" give "1234-ABCD:Music/a.mp3".
        String documentId = DocumentsContract.getTreeDocumentId(tree) + path.substring(sdCardPath.length()).replaceFirst("^/", "");
        return DocumentsContract.buildDocumentUriUsingTree(tree, documentId);
    }

    /**
     * Renames the file or folder at oldPath to newFileName in the same folder.
     */
    public static OperationResult renameFile(Context context, String newFileName, String oldPath) {
        File file = new File(oldPath);
        File target = new File(file.getParentFile(), newFileName);
        // The source must exist and the target name must be free in the same folder before
        // anything is tried.
        if (!file.exists()) {
            return new OperationResult(false, context.getString(R.string.msg_file_not_found));
        }
        if (target.exists()) {
            return new OperationResult(false, context.getString(R.string.msg_file_exists));
        }
        boolean renamed;
        try {
            // A card path with a grant goes through renameDocument, which counts as success when
            // it returns a new uri. A card path without a grant, or any other path, uses
            // File.renameTo, and any exception counts as failure.
            Uri document = isPathOnSdCard(context, oldPath) ? getDocumentUri(context, oldPath) : null;
            renamed = document != null
                    ? DocumentsContract.renameDocument(context.getContentResolver(), document, newFileName) != null
                    : file.renameTo(target);
        } catch (Exception e) {
            DebugLog.loge(e);
            renamed = false;
        }
        return renamed ? new OperationResult(true, null) : new OperationResult(false, context.getString(R.string.msg_rename_file_failed));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public OperationResult deleteFile(Context context, File file) {
        boolean deleted;
        try {
            Uri document = isPathOnSdCard(context, file.getPath()) ? getDocumentUri(context, file.getPath()) : null;
            // The document route deletes in one call; the File route walks the tree through
            // deleteRecursively.
            deleted = document != null ? DocumentsContract.deleteDocument(context.getContentResolver(), document) : deleteRecursively(file);
        } catch (Exception e) {
            DebugLog.loge(e);
            deleted = false;
        }
        return deleted ? new OperationResult(true, null) : new OperationResult(false, context.getString(R.string.msg_delete_file_failed));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a directory that is not empty.
                // Their results are ignored, so only the top-level delete decides the outcome. For
                // a plain file, listFiles returns null and the loop is skipped.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * The visible folders and audio files of a directory, folders first, each by name. An audio
     * file carries its library song when the library holds it.
     */
    public static ArrayList<FileInfo> listDirectory(Context context, String path) {
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children != null) {
            // The children are sorted case-insensitively before being split, so both groups keep
            // name order.
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                FileInfo info = new FileInfo(child.getPath(), child.getName());
                if (child.isDirectory()) {
                    info.isDirectory = true;
                    folders.add(info);
                } else if (isAudioFileName(child.getName())) {
                    // The library is queried once per audio file, by its full path.
                    info.song = DatabaseManager.getInstance().getDaoHelper().getSongByPath(child.getPath());
                    files.add(info);
                }
            }
        }
        // Folders come first, then files; other file types and hidden entries are left out.
        folders.addAll(files);
        return folders;
    }

    /**
     * Writes the song's title, artist and album into the file's tags. Failures are logged.
     */
    public static void writeSongTitle(Song song) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            // When the file has no tag, a default one is created so the fields can be set.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, song.getTitle());
            // Title is always written, while a null artist or album leaves the existing field
            // untouched.
            if (song.getArtistName() != null) tag.setField(FieldKey.ARTIST, song.getArtistName());
            if (song.getAlbumName() != null) tag.setField(FieldKey.ALBUM, song.getAlbumName());
            // Nothing reaches the file until commit; any exception up to here is only logged, so
            // callers get no failure signal.
            audioFile.commit();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Lists reload so they show the new title.
     */
    public static void onSongRenamed(Song song) {
        // The event names no song, so every listener reloads its whole list.
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }
}
