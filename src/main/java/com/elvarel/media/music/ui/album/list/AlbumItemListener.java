/*
 * Callbacks to open an album's details or show its popup menu at an anchor view.
 */
package com.elvarel.media.music.ui.album.list;

import android.view.View;

import com.elvarel.media.music.data.models.Album;

public interface AlbumItemListener {
    void showAlbumDetails(Album album);
    void showAlbumMenu(View anchor, Album album, int position);
}
