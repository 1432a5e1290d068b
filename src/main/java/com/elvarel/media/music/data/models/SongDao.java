/*
 * Maps Song objects to rows of the SONG table and back for greenDAO's AbstractDao. createTable
 * lays out 18 columns in the same order as the Properties ordinals. bindValues writes an entity
 * into a statement at those positions plus one, and readEntity reads a cursor row back at the same
 * positions, counted from an offset. After an insert, the new row id becomes the entity's key. Two
 * cached queries fetch the songs of one folder by FOLDER_ID and the songs of one playlist through
 * the JoinSongWithPlayList table.
 */
package com.elvarel.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SONG".
 */
public class SongDao extends AbstractDao<Song, Long> {

    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity, and one less than its bind index in bindValues. Id maps to the _id column
         * and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CursorId = new Property(1, int.class, "cursorId", false, "CURSOR_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property TrackNumber = new Property(3, int.class, "trackNumber", false, "TRACK_NUMBER");
        public final static Property Year = new Property(4, int.class, "year", false, "YEAR");
        /**
         * Stored as INTEGER like every numeric field; long fields are read back with getLong and
         * int fields with getInt.
         */
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        public final static Property DateModified = new Property(7, long.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property AlbumId = new Property(8, int.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumName = new Property(9, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property ArtistId = new Property(10, int.class, "artistId", false, "ARTIST_ID");
        public final static Property ArtistName = new Property(11, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property NameFile = new Property(12, String.class, "nameFile", false, "NAME_FILE");
        /**
         * FolderId is a Long, so a song may have no folder. It is the column that
         * _queryFolder_SongList filters on.
         */
        public final static Property FolderId = new Property(13, Long.class, "folderId", false, "FOLDER_ID");
        /**
         * Booleans are stored as INTEGER 1 or 0.
         */
        public final static Property Exclude = new Property(14, boolean.class, "exclude", false, "EXCLUDE");
        public final static Property ExcludeOnlySongList = new Property(15, boolean.class, "excludeOnlySongList", false, "EXCLUDE_ONLY_SONG_LIST");
        public final static Property PlayedPosition = new Property(16, long.class, "playedPosition", false, "PLAYED_POSITION");
        public final static Property LastPlayed = new Property(17, long.class, "lastPlayed", false, "LAST_PLAYED");
    }

    /**
     * Each query is built on first use and then reused; the build is guarded by
     * synchronized(this).
     */
    private Query<Song> folder_SongListQuery;
    private Query<Song> playlist_SongListQuery;

    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns of primitive fields are NOT NULL, while String and Long columns allow NULL.
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURSOR_ID\" INTEGER NOT NULL ," + // 1: cursorId
                "\"TITLE\" TEXT," + // 2: title
                "\"TRACK_NUMBER\" INTEGER NOT NULL ," + // 3: trackNumber
                "\"YEAR\" INTEGER NOT NULL ," + // 4: year
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"DATA\" TEXT," + // 6: data
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 7: dateModified
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 8: albumId
                "\"ALBUM_NAME\" TEXT," + // 9: albumName
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 10: artistId
                "\"ARTIST_NAME\" TEXT," + // 11: artistName
                "\"NAME_FILE\" TEXT," + // 12: nameFile
                "\"FOLDER_ID\" INTEGER," + // 13: folderId
                "\"EXCLUDE\" INTEGER NOT NULL ," + // 14: exclude
                "\"EXCLUDE_ONLY_SONG_LIST\" INTEGER NOT NULL ," + // 15: excludeOnlySongList
                "\"PLAYED_POSITION\" INTEGER NOT NULL ," + // 16: playedPosition
                "\"LAST_PLAYED\" INTEGER NOT NULL );"); // 17: lastPlayed
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        // The statement is reused between entities. Clearing it first makes every null field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns one on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTrackNumber());
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getDuration());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
        stmt.bindLong(8, entity.getDateModified());
        stmt.bindLong(9, entity.getAlbumId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(10, albumName);
        }
        stmt.bindLong(11, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(12, artistName);
        }

        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(13, nameFile);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(14, folderId);
        }
        // Example: exclude true binds 1, which readEntity turns back into true with
        // getShort(offset + 14) != 0.
        stmt.bindLong(15, entity.getExclude() ? 1L : 0L);
        stmt.bindLong(16, entity.getExcludeOnlySongList() ? 1L : 0L);
        stmt.bindLong(17, entity.getPlayedPosition());
        stmt.bindLong(18, entity.getLastPlayed());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        // Wraps the platform statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Song readEntity(Cursor cursor, int offset) {
        Song entity = new Song();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        // offset is where this entity's 18 columns start in the row, so an entity can be read from
        // the middle of a joined query. Nullable columns are checked with isNull first; the others
        // are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCursorId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrackNumber(cursor.getInt(offset + 3));
        entity.setYear(cursor.getInt(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateModified(cursor.getLong(offset + 7));
        entity.setAlbumId(cursor.getInt(offset + 8));
        entity.setAlbumName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setArtistId(cursor.getInt(offset + 10));
        entity.setArtistName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNameFile(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFolderId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setExclude(cursor.getShort(offset + 14) != 0);
        entity.setExcludeOnlySongList(cursor.getShort(offset + 15) != 0);
        entity.setPlayedPosition(cursor.getLong(offset + 16));
        entity.setLastPlayed(cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // Copies the new row id into the entity so that hasKey is true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Song entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Song entity) {
        // True only once an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows stored songs to be updated in place.
        return true;
    }

    /** Internal query to resolve the "songList" to-many relationship of Folder. */
    public List<Song> _queryFolder_SongList(Long folderId) {
        // Only the build is locked; running the query afterwards takes no lock.
        synchronized (this) {
            if (folder_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real folder id is set on each call
                // below.
                queryBuilder.where(Properties.FolderId.eq(null));
                folder_SongListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // affect other threads.
        Query<Song> query = folder_SongListQuery.forCurrentThread();
        query.setParameter(0, folderId);
        return query.list();
    }

    /** Internal query to resolve the "songList" to-many relationship of Playlist. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        synchronized (this) {
            if (playlist_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // Joins SONG's primary key to JoinSongWithPlayList.SongId and filters on
                // PlaylistId. The value given here is overwritten on every call by setParameter
                // below.
                queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
                playlist_SongListQuery = queryBuilder.build();
            }
        }
        Query<Song> query = playlist_SongListQuery.forCurrentThread();
        // Parameter 0 is the PlaylistId condition, the only where clause.
        query.setParameter(0, playlistId);
        return query.list();
    }
}
