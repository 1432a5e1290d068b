/*
 * Callbacks through which the include-folder presenter gives its fragment the folder list and
 * reports a finished exclusion.
 */
package com.elvarel.media.music.ui.exclude.item.include;

import com.elvarel.media.music.data.models.Folder;
import com.elvarel.media.music.ui.base.BaseView;

import java.util.List;

public interface IncludeFoldersView extends BaseView {
    void showFolders(List<Folder> folders);
    void showExcludeSuccess();
}
