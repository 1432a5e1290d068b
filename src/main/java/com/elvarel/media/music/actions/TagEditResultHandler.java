/*
 * Receives the result of a SaveTagTask started by MediaAction and shows a toast. Failure is posted
 * to the main looper through TagEditFailToast, so that toast runs on the main thread whichever
 * thread calls onFailure.
 */
package com.elvarel.media.music.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.tageditor.BaseTagEditDialog;
import com.elvarel.media.music.utils.ToastUtils;

class TagEditResultHandler implements BaseTagEditDialog.TagEditCallback {

    final Context context;

    TagEditResultHandler(MediaAction mediaAction, Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(context, R.string.edit_tag_success);
    }

    @Override
    public void onFailure() {
        new Handler(Looper.getMainLooper()).post(new TagEditFailToast(this));
    }
}
