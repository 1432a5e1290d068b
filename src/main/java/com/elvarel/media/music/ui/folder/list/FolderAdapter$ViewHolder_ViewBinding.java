/*
 * Binds the six views of one folder row into a FolderAdapter.ViewHolder and clears them again. The
 * constructor looks up each view by id under the row's root view and stores it in the holder's
 * package-visible field. unbind nulls the same fields and can run only once per binding.
 */
package com.elvarel.media.music.ui.folder.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderAdapter.ViewHolder target;

  /**
   * Each lookup must find a view of the given type under source, or ButterKnife throws and names
   * the field from the description string.
   */
  public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    target.tvItemFolderCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_created, "field 'tvItemFolderCreated'", TextView.class);
    target.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FolderAdapter.ViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.tvItemFolderPath = null;
    target.tvItemFolderCreated = null;
    target.ibItemFolderMore = null;
    target.rlFolder = null;
  }
}
