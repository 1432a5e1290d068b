/*
 * Contract through which the presenter delivers an album's songs; song taps arrive through
 * SongActionListener.
 */
package com.elvarel.media.music.ui.album.details;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseView;
import com.elvarel.media.music.ui.songs.SongActionListener;

import java.util.List;

public interface AlbumDetailsView extends BaseView, SongActionListener {
    void showSongs(List<Song> songs);
}
