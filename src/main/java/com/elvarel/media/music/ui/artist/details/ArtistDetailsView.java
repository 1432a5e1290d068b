/*
 * Contract the presenter drives: showSongs receives each load result, and song row actions arrive
 * through SongActionListener.
 */
package com.elvarel.media.music.ui.artist.details;

import com.elvarel.media.music.data.models.Song;
import com.elvarel.media.music.ui.base.BaseView;
import com.elvarel.media.music.ui.songs.SongActionListener;

import java.util.List;

public interface ArtistDetailsView extends BaseView, SongActionListener {
    void showSongs(List<Song> songs);
}
