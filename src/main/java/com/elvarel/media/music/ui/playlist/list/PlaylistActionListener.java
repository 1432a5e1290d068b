/*
 * Callbacks for a tap on a playlist and for opening a playlist's menu from a view.
 */
package com.elvarel.media.music.ui.playlist.list;

import android.view.View;

import com.elvarel.media.music.data.models.Playlist;

public interface PlaylistActionListener {
    void onPlaylistClick(Playlist playlist);

    void showPlaylistMenu(View view, Playlist playlist, int position);
}
