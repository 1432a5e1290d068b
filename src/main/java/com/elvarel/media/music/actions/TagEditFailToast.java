/*
 * Runnable that shows the tag-edit failure toast with its handler's context; TagEditResultHandler
 * posts it to the main looper.
 */
package com.elvarel.media.music.actions;

import com.elvarel.media.music.R;
import com.elvarel.media.music.utils.ToastUtils;

class TagEditFailToast implements Runnable {

    final TagEditResultHandler callback;

    TagEditFailToast(TagEditResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showToast(callback.context, R.string.edit_tag_fail);
    }
}
