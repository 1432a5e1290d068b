/*
 * Keeps the platform media index in step with files the app adds, deletes, renames or retags.
 * addToMediaStore picks a route by API level: before N it broadcasts a scan request, and from N on
 * it inserts a row directly. Insertions and deletions choose a content URI from the path with the
 * same ordered checks: video, then audio, then playlist, then a generic files table. loadSong
 * reads one audio row by path, refreshes title and duration from the file, and stores the Song
 * through DatabaseManager. renameSong renames the file first and only then rewrites the row
 * through updateSongRecord.
 */
package com.elvarel.media.music.utils.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;

public class MediaStoreUtils {
    public MediaStoreUtils() {
    }

    /**
     * Neither route returns anything to the caller, and broadcastScan logs and swallows its own
     * exceptions, so the caller cannot tell whether the file was indexed.
     */
    public static void addToMediaStore(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            broadcastScan(context, ToastUtils.getFileUri(context, path));
        } else {
            insertMediaRecord(context, path);
        }
    }

    /**
     * Inserts a row keyed by the absolute path in _data. Title and display name both take the file
     * name with its extension, and both date columns get the same current time in seconds.
     */
    public static void insertMediaRecord(Context context, String path) {
        File file = new File(path);
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", file.getName());
        contentValues.put("_display_name", file.getName());
        contentValues.put("mime_type", StorageUtils.getMimeType(path));
        contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("_data", path);

        Uri uri;
        // Order matters: a path that passes more than one check lands in the first matching table,
        // and a path that passes none goes to the generic external files table.
        if (StorageUtils.hasVideoExtension(path)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (StorageUtils.isAudioFileName(path)) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (StorageUtils.hasPlaylistExtension(path)) {
            uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Files.getContentUri("external");
        }

        // The returned row URI is discarded, so callers cannot tell whether a row was created.
        context.getContentResolver().insert(uri, contentValues);
    }

    /**
     * Deletes the file on disk first and touches the index only when that succeeds, so a file that
     * could not be removed keeps its audio row. Returns false for a null context, a failed file
     * delete, or an exception from the provider delete. The count of removed rows is not checked,
     * so a path with no row still yields true.
     */
    public static boolean deleteAudio(Context context, String path) {
        if (context == null) {
            return false;
        }
        if (!(new StorageUtils().deleteFile(context, new File(path)).isSuccess())) {
            return false;
        }
        try {
            Uri externalMediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(externalMediaUri, "_data=?", new String[]{path});
            return true;
        } catch (Exception ex) {
            DebugLog.loge(ex);
            return false;
        }
    }

    /**
     * Returns the number of rows removed from the table that matches the path's type, using the
     * same check order as insertMediaRecord. Returns -1 when the path matches no type and has no
     * audio extension. Unlike deleteAudio, it leaves the file on disk alone and has no
     * null-context guard.
     */
    public static int deleteMedia(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        if (StorageUtils.hasVideoExtension(path)) {
            return contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
        } else if (StorageUtils.isAudioFileName(path)) {
            return contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
        } else if (StorageUtils.hasPlaylistExtension(path)) {
            return contentResolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
        } else {
            // Reached only when isAudioFileName was false, so this handles paths with an audio
            // extension that the earlier check did not accept. Their rows are deleted from the
            // generic files table.
            return StorageUtils.hasAudioExtension(path) ? contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path}) : -1;
        }
    }

    /**
     * Returns null when the provider gives no cursor or no row for the path. Otherwise it builds a
     * Song from the first row, reading columns by index in the same order as the projection.
     */
    public static Song loadSong(Context context, String path) {
        Song song;
        Cursor cursor;
        Uri externalAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "title", "track", "year", "duration", "_data", "date_modified", "album_id", "album", "artist_id", "artist"};
        cursor = context.getContentResolver().query(externalAudioUri, projection, "_data = ?", new String[]{path}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        int songId = cursor.getInt(0);
        String title = cursor.getString(1);
        int trackNumber = cursor.getInt(2);
        int year = cursor.getInt(3);
        long duration = cursor.getLong(4);
        String data = cursor.getString(5);
        long dateModified = cursor.getLong(6);
        int albumId = cursor.getInt(7);
        String album = cursor.getString(8);
        int artistId = cursor.getInt(9);
        String artist = cursor.getString(10);
        // When the file is present, some row values are replaced with values read from the file
        // itself. Any failure stops this block, prints the trace, and leaves the remaining values
        // as read from the row.
        File file = new File(data);
        if (file.exists()) {
            try {
                if (StorageUtils.isPathOnSdCard(context, data)) {
                    String name = file.getName();
                    // On the SD card the title becomes the file name without its last extension,
                    // e.g. "Live.take.mp3" gives "Live.take".
                    title = file.getName().substring(0, name.lastIndexOf("."));
                }
                // The header length is in seconds and the Song duration in milliseconds, so a
                // 215-second track gives 215000.
                duration = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        song = new Song(songId, title, trackNumber, year, duration, data, dateModified, albumId, album, artistId, artist);
        if (cursor != null) {
            cursor.close();
        }
        // Every successful load also writes the song to the app database, a side effect beyond the
        // return value.
        DatabaseManager.getInstance().getDaoHelper().insertOrReplaceSong(song);
        return song;
    }

    /**
     * Asks the media scanner to index the given URI. A failure to send is logged and otherwise
     * ignored.
     */
    public static void broadcastScan(Context context, Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Overwrites the audio row whose _id equals song.cursorId with the Song's current path, title,
     * artist, album, album id and duration, a generic audio MIME type, and flags that mark it as
     * music only. StorageUtils.writeSongTitle runs whether or not a row matched, and the return
     * value reflects only the row update.
     */
    public static boolean updateSongRecord(Context context, Song song) {
        if (context == null) {
            return false;
        }

        Uri externalMediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", song.getData());
        contentValues.put("title", song.getTitle());
        contentValues.put("mime_type", "audio/*");
        contentValues.put("artist", song.getArtistName());
        contentValues.put("album", song.getAlbumName());
        contentValues.put("album_id", song.getAlbumId());
        contentValues.put("duration", song.getDuration());
        contentValues.put("is_ringtone", false);
        contentValues.put("is_notification", false);
        contentValues.put("is_alarm", false);
        contentValues.put("is_music", true);

        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(song.cursorId)};
        int result = context.getContentResolver().update(externalMediaUri, contentValues, selection, selectionArgs);

        // Write song data
        StorageUtils.writeSongTitle(song);

        return result > 0;
    }

    /**
     * The new file name is newName followed by extension, so "Intro" and ".mp3" give "Intro.mp3".
     * Only newName becomes the title.
     */
    public static boolean renameSong(Context context, Song song, String newName, String extension) {
        if (context == null) {
            return false;
        }

        String fileName = newName + extension;
        OperationResult result = StorageUtils.renameFile(context, fileName, song.getData());

        // A failed rename shows the result message as a toast and leaves both the Song and the
        // index untouched.
        if (!result.isSuccess()) {
            ToastUtils.showToast(context, result.getMessage());
            return false;
        }

        // The new path keeps the old parent directory: "/music/a.mp3" renamed to "Intro.mp3"
        // becomes "/music/Intro.mp3". The Song fields must be set before updateSongRecord, which
        // reads them to rewrite the row.
        String newFilePath = song.getData().substring(0, song.getData().lastIndexOf("/"))
                + File.separator + fileName;
        song.setTitle(newName);
        song.setNameFile(fileName);
        song.setData(newFilePath);
        return updateSongRecord(context, song);
    }

}
