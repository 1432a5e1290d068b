/*
 * Callbacks through which a file or folder row reports taps on its menu button or body.
 */
package com.elvarel.media.music.ui.folder.tree;

import android.view.View;

import com.elvarel.media.music.data.models.FileInfo;

public interface FileActionListener {

    void onMoreClick(View view, FileInfo fileInfo, int position);

    void onItemClick(View view, FileInfo folder, int position);

}
