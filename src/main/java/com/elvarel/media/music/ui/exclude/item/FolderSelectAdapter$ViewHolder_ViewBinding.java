/*
 * Connects a FolderSelectAdapter.ViewHolder to its row layout. The constructor finds each required
 * view under the given source by id and stores it in the matching holder field, and unbind later
 * clears those fields. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's name and runs that constructor. unbind may be called only once.
 */
package com.elvarel.media.music.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FolderSelectAdapter.ViewHolder target;

    /**
     * Each lookup throws an exception naming the field when the id is missing from source or the
     * view has another type, so the row layout must contain all seven ids.
     */
    public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target, View source) {
        this.target = target;

        target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
        target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
        target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
        target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
    }

    @Override
    public void unbind() {
        FolderSelectAdapter.ViewHolder target = this.target;
        // Once target is nulled here, a second unbind fails this check and throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbItemFolderSelected = null;
        target.ivItemFolderAvatar = null;
        target.tvItemFolderTitle = null;
        target.tvItemFolderPath = null;
        target.rlFolder = null;
        target.btnShow = null;
        target.btnInfo = null;
    }
}
