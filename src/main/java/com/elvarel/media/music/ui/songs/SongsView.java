/*
 * Adds the calls a presenter uses to deliver a song list and to end a refresh.
 */
package com.elvarel.media.music.ui.songs;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface SongsView extends SongActionListener, BaseView {
    void showSongs(List<Song> newSongs);

    void stopRefreshing();
}
