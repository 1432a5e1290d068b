package com.elvarel.media.music.pservices.artwork;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the media store's album art in step with artwork written into the files by the tag editor.
 */
public class ArtworkCache {
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * A new empty file in the temp folder (the app's cache folder on a device) for the PNG that the
     * tag editor writes into the songs.
     */
    public static File getTempArtworkFile() throws IOException {
        return File.createTempFile("artwork", ".png");
    }

    public static void saveArtwork(Context context, long albumId, String path) {
        ContentResolver resolver = context.getContentResolver();
        deleteArtwork(context, albumId);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", path);
        try {
            resolver.insert(ALBUM_ART_URI, values);
        } catch (RuntimeException e) {
            // The media store may refuse album art written by apps; the files keep their artwork.
            e.printStackTrace();
        }
        resolver.notifyChange(ALBUM_ART_URI, null);
    }

    public static void deleteArtwork(Context context, long albumId) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        resolver.notifyChange(ALBUM_ART_URI, null);
    }
}
