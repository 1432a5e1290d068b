/*
 * Callbacks a folder row raises for its show and info buttons, with the row's position.
 */
package com.elvarel.media.music.ui.exclude.item;

import com.elvarel.media.music.data.models.Folder;

public interface FolderSelectListener {
    void onShowFolder(int position, Folder folder);

    void onInfoFolder(int position, Folder folder);
}
