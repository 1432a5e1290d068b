/*
 * Binds ChangeThemeActivity's toolbar, banner holder, root container and theme list from the
 * inflated layout after the base class binds its own views. unbind clears these fields again.
 */
package com.elvarel.media.music.ui.theme;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;

public class ChangeThemeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChangeThemeActivity target;

  public ChangeThemeActivity_ViewBinding(ChangeThemeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing ID or a wrong view type raises an error naming the field,
    // so the layout must keep these IDs and types.
    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeThemeActivity target = this.target;
    // A second unbind is rejected, and the target is cleared before the fields so this binding
    // cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarChangeTheme = null;
    target.llBannerBottom = null;
    target.container = null;
    target.rvThemes = null;

    super.unbind();
  }
}
