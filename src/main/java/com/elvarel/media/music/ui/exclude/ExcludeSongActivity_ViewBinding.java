/*
 * ButterKnife binder that assigns ExcludeSongActivity's toolbar, banner container and root
 * container from the source view by id, on top of the bindings made by BaseActivity_ViewBinding.
 * unbind clears them again.
 */
package com.elvarel.media.music.ui.exclude;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
	private ExcludeSongActivity target;
	
	public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
		super(target, source);
		
		this.target = target;
		
		// findRequiredViewAsType throws, naming the field, when the id is missing or the view is
		// of another type.
		target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
		target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
		target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
	}
	
	@Override
	public void unbind() {
		ExcludeSongActivity target = this.target;
		// Bindings can be cleared only once; a second unbind finds target null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.toolbarExcludeSongs = null;
		target.llBannerBottom = null;
		target.container = null;
		
		// This class's fields are cleared first, then the base binder clears its own.
		super.unbind();
	}
}
