package com.elvarel.media.music.ui.editor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of the file being edited, from its media-store row; a file the media store does
 * not know is titled by its name without the extension.
 */
public class SongMetadata {
    public String title;
    public String artist;

    public SongMetadata(Context context, String filePath) {
        String name = new File(filePath).getName();
        title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(filePath),
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getString(0) != null) {
                    title = cursor.getString(0);
                }
                artist = cursor.getString(1);
            }
        } catch (Exception e) {
            // no media store: the file name stands
        }
    }
}
