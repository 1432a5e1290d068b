/*
 * Lets the presenter send a loaded playlist or a copy confirmation to the details screen, which
 * also takes song taps.
 */
package com.elvarel.media.music.ui.playlist.details;

import com.elvarel.media.music.data.models.Playlist;
import com.elvarel.media.music.ui.base.BaseView;
import com.elvarel.media.music.ui.songs.SongActionListener;

public interface PlaylistDetailsView extends BaseView, SongActionListener {
    void showPlaylist(Playlist result);

    void onPlaylistCopied();
}
