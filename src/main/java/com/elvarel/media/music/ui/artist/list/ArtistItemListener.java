/*
 * Callbacks for an artist row: a menu request with its view and position, and a plain tap.
 */
package com.elvarel.media.music.ui.artist.list;

import android.view.View;

import com.elvarel.media.music.data.models.Artist;

public interface ArtistItemListener {
	void showArtistMenu(View view, Artist artist, int position);
	void onArtistClick(Artist artist);
}
