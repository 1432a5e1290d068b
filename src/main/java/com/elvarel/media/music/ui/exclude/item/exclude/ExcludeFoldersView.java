/*
 * Callbacks the presenter uses to give the view a folder list and to report that inclusion has
 * finished.
 */
package com.elvarel.media.music.ui.exclude.item.exclude;

import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface ExcludeFoldersView extends BaseView {
    void showFolders(List<Folder> folders);

    void onFoldersIncluded();
}
