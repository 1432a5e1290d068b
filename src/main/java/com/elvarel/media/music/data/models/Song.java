package com.elvarel.media.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

import java.io.File;

/**
 * One audio file of the library. The public fields are the same storage the getters read, so both
 * ways of reading stay in step; Gson also writes this object as the saved current song.
 */
@Entity
public class Song {

    /**
     * Stands for "no current song": cursorId -1 and an empty path, so callers may compare paths
     * without a null check.
     */
    public static final Song EMPTY_SONG = new Song(-1, "", -1, -1, -1, "", -1, -1, "", -1, "");

    @Id(autoincrement = true)
    private Long id;
    public int cursorId;
    public String title;
    private int trackNumber;
    private int year;
    public long duration;
    public String data;
    public long dateModified;
    public int albumId;
    public String albumName;
    private int artistId;
    public String artistName;
    private String nameFile;
    private Long folderId;
    private boolean exclude;
    private boolean excludeOnlySongList;
    /** Where playback stopped, in ms; 0 when nothing is remembered. */
    private long playedPosition;
    /** When the song was last played, in ms since the epoch; 0 keeps it out of the history. */
    private long lastPlayed;

    /**
     * Takes the MediaStore columns in projection order. The file name with its extension is taken
     * from data, since nothing else sets it for scanned songs.
     */
    @Keep
    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data,
                long dateModified, int albumId, String albumName, int artistId, String artistName) {
        this(null, cursorId, title, trackNumber, year, duration, data, dateModified, albumId,
                albumName, artistId, artistName, new File(data).getName(), null, false, false, 0, 0);
    }

    @Generated
    public Song(Long id, int cursorId, String title, int trackNumber, int year, long duration,
                String data, long dateModified, int albumId, String albumName, int artistId,
                String artistName, String nameFile, Long folderId, boolean exclude,
                boolean excludeOnlySongList, long playedPosition, long lastPlayed) {
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.nameFile = nameFile;
        this.folderId = folderId;
        this.exclude = exclude;
        this.excludeOnlySongList = excludeOnlySongList;
        this.playedPosition = playedPosition;
        this.lastPlayed = lastPlayed;
    }

    @Generated
    public Song() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCursorId() {
        return this.cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getArtistId() {
        return this.artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getNameFile() {
        return this.nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public Long getFolderId() {
        return this.folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public boolean getExclude() {
        return this.exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean getExcludeOnlySongList() {
        return this.excludeOnlySongList;
    }

    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public long getPlayedPosition() {
        return this.playedPosition;
    }

    public void setPlayedPosition(long playedPosition) {
        this.playedPosition = playedPosition;
    }

    public long getLastPlayed() {
        return this.lastPlayed;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }
}
