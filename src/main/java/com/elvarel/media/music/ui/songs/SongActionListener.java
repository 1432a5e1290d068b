/*
 * Callbacks a song row uses to report a tap on the row or on its more button.
 */
package com.elvarel.media.music.ui.songs;

import android.view.View;

import com.elvarel.media.music.data.models.Song;

public interface SongActionListener {
    void onSongClick(Song song, int position);
    void onMoreClick(View view, Song song, int position);
}
