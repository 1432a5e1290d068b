/*
 * Callbacks for showing playlists, a message, or a finished add on the screen.
 */
package com.elvarel.media.music.ui.playlist.addsong.song;

import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface SongToPlaylistView extends BaseView {
    void showPlaylists(List<Playlist> playlists);
    void showMessage(String msg);
    void onAddSuccess();
}
