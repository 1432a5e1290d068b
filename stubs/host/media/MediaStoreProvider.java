/*
 * Host stand-in for the device's media store (the platform MediaProvider behind content://media).
 * It is the host's part, not the app's: Robolectric has no provider for the "media" authority, so
 * the start command and the tests register this one:
 *     MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
 * Rows live in SQLite. Like the platform scanner, it fills title, artist, album, track, year and
 * duration of an audio file from its tags (jaudiotagger) when a row is inserted with a _data path
 * and when scan(File) is called; album and artist ids are derived from the names.
 * All volume names (internal, external, external_primary) share one store: the host has no
 * system sounds, and its storage paths are not under /storage, so the platform would file the
 * app's own files under "internal".
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    // Index = the media type the path shows (FileColumns.MEDIA_TYPE_*); "file" shows every row.
    private static final String[] PATHS = {"file", "images/media", "audio/media", "video/media", "audio/playlists"};
    private static final int ALBUM_ART = 100;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + PATHS[i], i * 2);
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + PATHS[i] + "/#", i * 2 + 1);
        }
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUM_ART);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
                        + " _display_name TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                        + " track INTEGER, year INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER,"
                        + " _size INTEGER, mime_type TEXT, is_music INTEGER, is_ringtone INTEGER,"
                        + " is_notification INTEGER, is_alarm INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match < 0 || match % 2 == 1 || match == ALBUM_ART) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        String mimeType = row.getAsString(Media.MIME_TYPE);
        int mediaType = match / 2 != 0 ? match / 2
                : mimeType != null && mimeType.startsWith("audio/") ? FileColumns.MEDIA_TYPE_AUDIO : FileColumns.MEDIA_TYPE_NONE;
        String data = row.getAsString(Media.DATA);
        if (mediaType == FileColumns.MEDIA_TYPE_AUDIO && data != null) {
            readTags(new File(data), row);
        }
        return store(uri, row, mediaType);
    }

    /**
     * What the platform scanner does for a file or, recursively, a folder: each audio file that
     * jaudiotagger reads gets its row, new or refreshed from its tags.
     */
    public void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
            return;
        }
        ContentValues row = new ContentValues();
        row.put(Media.DATA, file.getAbsolutePath());
        if (readTags(file, row)) {
            store(Media.EXTERNAL_CONTENT_URI, row, FileColumns.MEDIA_TYPE_AUDIO);
        }
    }

    /**
     * A path already in the store keeps its row and id; the new values are written into it.
     */
    private Uri store(Uri uri, ContentValues row, int mediaType) {
        row.put(FileColumns.MEDIA_TYPE, mediaType);
        String data = row.getAsString(Media.DATA);
        if (data != null && !row.containsKey(Media.DATE_MODIFIED)) {
            row.put(Media.DATE_MODIFIED, new File(data).lastModified() / 1000);
        }
        if (mediaType == FileColumns.MEDIA_TYPE_AUDIO) {
            if (TextUtils.isEmpty(row.getAsString(Media.TITLE)) && data != null) {
                String name = new File(data).getName();
                row.put(Media.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            }
            for (String column : new String[]{Media.ARTIST, Media.ALBUM}) {
                if (TextUtils.isEmpty(row.getAsString(column))) {
                    row.put(column, MediaStore.UNKNOWN_STRING);
                }
            }
            deriveIds(row);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = -1;
        if (data != null) {
            try (Cursor cursor = db.query(TABLE, new String[]{Media._ID}, Media.DATA + "=?", new String[]{data}, null, null, null)) {
                id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            }
        }
        if (id >= 0) {
            db.update(TABLE, row, Media._ID + "=?", new String[]{String.valueOf(id)});
        } else {
            id = db.insert(TABLE, null, row);
        }
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        ContentValues row = new ContentValues(values);
        deriveIds(row);
        int count = helper.getWritableDatabase().update(TABLE, row, where, args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        int count = helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * content://media/external/audio/albumart/{album_id}: the first picture embedded in one of
     * the album's files.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUM_ART) {
            throw new FileNotFoundException(uri.toString());
        }
        String albumId = uri.getLastPathSegment();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{Media.DATA},
                FileColumns.MEDIA_TYPE + "=? AND " + Media.ALBUM_ID + "=?",
                new String[]{String.valueOf(FileColumns.MEDIA_TYPE_AUDIO), albumId}, null, null, null)) {
            while (cursor.moveToNext()) {
                try {
                    Artwork artwork = AudioFileIO.read(new File(cursor.getString(0))).getTag().getFirstArtwork();
                    if (artwork != null) {
                        File art = new File(getContext().getCacheDir(), "albumart-" + albumId);
                        Files.write(art.toPath(), artwork.getBinaryData());
                        return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                } catch (Exception e) {
                    // No readable picture in this file; the album's next file is tried.
                }
            }
        }
        throw new FileNotFoundException("No album art for " + uri);
    }

    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        int match = MATCHER.match(uri);
        if (match < 0 || match == ALBUM_ART) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        StringBuilder where = new StringBuilder("1");
        if (match / 2 != 0) {
            where.append(" AND ").append(FileColumns.MEDIA_TYPE).append("=?");
            args.add(String.valueOf(match / 2));
        }
        if (match % 2 == 1) {
            where.append(" AND ").append(Media._ID).append("=?");
            args.add(uri.getLastPathSegment());
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where.toString();
    }

    /**
     * Tag values take the place of the values given, as the platform scanner's do. Returns false
     * when jaudiotagger cannot read the file; the values given then stay as they are.
     */
    private static boolean readTags(File file, ContentValues row) {
        AudioFile audioFile;
        try {
            audioFile = AudioFileIO.read(file);
        } catch (Exception e) {
            return false;
        }
        row.put(Media.DURATION, Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
        Tag tag = audioFile.getTag();
        if (tag != null) {
            putText(row, Media.TITLE, text(tag, FieldKey.TITLE));
            putText(row, Media.ARTIST, text(tag, FieldKey.ARTIST));
            putText(row, Media.ALBUM, text(tag, FieldKey.ALBUM));
            row.put(Media.TRACK, number(text(tag, FieldKey.DISC_NO)) * 1000 + number(text(tag, FieldKey.TRACK)));
            row.put(Media.YEAR, number(text(tag, FieldKey.YEAR)));
        }
        return true;
    }

    private static String text(Tag tag, FieldKey key) {
        try {
            return tag.getFirst(key).trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static void putText(ContentValues row, String column, String value) {
        if (!value.isEmpty()) {
            row.put(column, value);
        }
    }

    // The leading digits: "3/12" gives 3, "2004-05-01" gives 2004, "" gives 0.
    private static int number(String value) {
        int end = 0;
        while (end < value.length() && end < 9 && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
    }

    // The same album or artist name always gives the same id, whichever file it came from.
    private static void deriveIds(ContentValues row) {
        if (row.containsKey(Media.ARTIST)) {
            row.put(Media.ARTIST_ID, nameId(row.getAsString(Media.ARTIST)));
        }
        if (row.containsKey(Media.ALBUM)) {
            row.put(Media.ALBUM_ID, nameId(row.getAsString(Media.ALBUM)));
        }
    }

    private static int nameId(String name) {
        String key = TextUtils.isEmpty(name) ? MediaStore.UNKNOWN_STRING : name.trim();
        return key.toLowerCase(Locale.ROOT).hashCode() & Integer.MAX_VALUE;
    }
}
