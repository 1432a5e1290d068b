/*
 * Callbacks a folder row uses to report taps on its more button and on the row itself.
 */
package com.elvarel.media.music.ui.folder.list;

import android.view.View;

import com.elvarel.media.music.data.models.Folder;

public interface FolderItemListener {
    void onFolderMore(View view, Folder folder, int position);

    void onFolderClick(Folder folder);
}
