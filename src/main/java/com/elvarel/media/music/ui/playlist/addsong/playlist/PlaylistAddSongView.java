/*
 * Callbacks a presenter uses to set the screen title, show the loaded songs and report a finished
 * save.
 */
package com.elvarel.media.music.ui.playlist.addsong.playlist;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface PlaylistAddSongView extends BaseView {
    void setToolbarTitle(String playlistName);
    void showSongs(List<Song> songList);
    void onSaveSuccess();
}
