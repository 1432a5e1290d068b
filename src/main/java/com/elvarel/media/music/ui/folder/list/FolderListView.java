/*
 * The view that FolderListPresenter drives: it receives folder lists and also handles folder row
 * taps.
 */
package com.elvarel.media.music.ui.folder.list;

import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface FolderListView extends BaseView, FolderItemListener {
    void showFolders(List<Folder> folders);
}
