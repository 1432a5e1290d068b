/*
 * Lets the folder-details presenter deliver a folder, and adds the song row callbacks, because the
 * fragment passes itself to SongAdapter.
 */
package com.elvarel.media.music.ui.folder.details;

import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.base.BaseView;
import com.elvarel.media.music.ui.songs.SongActionListener;

public interface FolderDetailsView extends BaseView, SongActionListener {
    void showFolderSongs(Folder folder);
}
