package com.elvarel.media.music.data.models;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Join row of the many-to-many relation between playlists and songs.
 */
@Entity
public class JoinSongWithPlayList {

    @Id(autoincrement = true)
    private Long id;
    private Long songId;
    private Long playlistId;

    @Generated
    public JoinSongWithPlayList(Long id, Long songId, Long playlistId) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
    }

    @Generated
    public JoinSongWithPlayList() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return this.songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public Long getPlaylistId() {
        return this.playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }
}
