/*
 * What the presenter calls on its view: show albums and switch grid layout, plus the album item
 * callbacks.
 */
package com.elvarel.media.music.ui.album.list;

import com.elvarel.media.music.data.models.Album;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface AlbumListView extends BaseView, AlbumItemListener {

    void showAlbums(List<Album> albumList);

    void setGridMode(boolean isGrid);

}
