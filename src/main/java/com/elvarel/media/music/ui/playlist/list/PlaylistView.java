/*
 * Joins the base view with the playlist click and menu callbacks, and adds the load-result
 * callback.
 */
package com.elvarel.media.music.ui.playlist.list;

import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface PlaylistView extends BaseView, PlaylistActionListener {
    void onPlaylistsLoaded(List<Playlist> playlists);
}
