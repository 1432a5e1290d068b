/*
 * The view contract the presenter drives: it receives artist lists to show and inherits the row
 * callbacks.
 */
package com.elvarel.media.music.ui.artist.list;

import com.elvarel.media.music.data.models.Artist;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface ArtistListView extends BaseView, ArtistItemListener {
	void showArtists(List<Artist> artists);
}
