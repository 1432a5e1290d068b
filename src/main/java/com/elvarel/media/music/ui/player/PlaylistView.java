/*
 * Display callbacks for the playlist presenter: a list of playlists and a background drawable
 * resource.
 */
package com.elvarel.media.music.ui.player;

import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface PlaylistView extends BaseView {
    void showPlaylists(List<Playlist> playlists);
    void showPlaylistBackground(int background);
}
