package com.elvarel.media.music.data.models;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * A user playlist, or the favorites list (favorite true). Ids -1, -2 and -3 are the built-in
 * recently played, most played and recently added lists, which are built in memory and never
 * stored.
 */
@Entity
public class Playlist {

    @Id(autoincrement = true)
    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;

    /** Track count read from another music provider while importing. */
    @Transient
    private int noOfTracks;

    /** Song whose artwork stands for the playlist in lists. */
    @Transient
    private Song songAvatar;

    @ToMany
    @JoinEntity(entity = JoinSongWithPlayList.class, sourceProperty = "playlistId", targetProperty = "songId")
    private List<Song> songList;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient PlaylistDao myDao;

    @Generated
    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    @Generated
    public Playlist() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return this.playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /** The name shown to the user; the stored name is already the one to show. */
    @Keep
    public String getShowedPlaylistName() {
        return this.playlistName;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return this.modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getNoOfTracks() {
        return this.noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Song getSongAvatar() {
        return this.songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }

    /**
     * The songs the playlist shows: those not hidden from the library.
     */
    @Keep
    public List<Song> getSongShowInPlaylist() {
        List<Song> songs = new ArrayList<>();
        for (Song song : getSongList()) {
            if (!song.getExclude()) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    @Generated
    public List<Song> getSongList() {
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SongDao targetDao = daoSession.getSongDao();
            List<Song> songListNew = targetDao._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated
    public synchronized void resetSongList() {
        songList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlaylistDao() : null;
    }
}
