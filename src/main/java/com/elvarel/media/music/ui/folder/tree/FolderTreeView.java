/*
 * Receives a directory's path and its loaded entries once the presenter finishes listing it.
 */
package com.elvarel.media.music.ui.folder.tree;

import com.elvarel.media.music.data.models.FileInfo;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface FolderTreeView extends BaseView {
    void onFoldersLoaded(String path,List<FileInfo> folders);
}
