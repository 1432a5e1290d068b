/*
 * Binds the file or folder row holder's views by id and clears them on unbind, in the same way as
 * the song row binding. Title, thumbnail and menu button are required lookups, while the creation
 * time and size views are optional and leave their fields null when the layout lacks them.
 */
package com.elvarel.media.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileMemoryAdapter.ViewHolder target;

  public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
    // Optional lookup: the field may stay null, which is why the adapter checks timeCreate and
    // itemSizeCount before using them.
    target.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
    target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
    target.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileMemoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.timeCreate = null;
    target.itemSizeCount = null;
    target.thumbnail = null;
    target.moreOption = null;
  }
}
