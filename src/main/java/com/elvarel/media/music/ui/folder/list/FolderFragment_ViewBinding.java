/*
 * Binds FolderFragment's views and two listeners for one inflated layout, after the base class
 * binding has done its part. Each field is found by id under the root view. The show-root switch
 * gets a touch listener that forwards to switchStatus, and the search box gets a click listener
 * that forwards to fakeClick. unbind clears the fields, detaches both listeners and then hands
 * over to the base unbind.
 */
package com.elvarel.media.music.ui.folder.list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseFragment_ViewBinding;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderFragment target;

  /**
   * Kept so that unbind can remove the listener after the fragment's own field has been nulled.
   */
  private View showRootView;

  private View searchBoxView;

  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(FolderFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frFolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_details, "field 'frFolderDetail'", FrameLayout.class);
    // One lookup serves both the field and the listener, and castView then checks that the view is
    // a SwitchCompat.
    View view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    showRootView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam checks the touched view's type before it reaches switchStatus, whose boolean
        // result decides whether the touch is consumed.
        return target.switchStatus(Utils.castParam(p0, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    target.boxSearch = view;
    searchBoxView = view;
    // DebouncingOnClickListener is ButterKnife's click wrapper, which drops a click that arrives
    // right after another before it passes a click on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FolderFragment target = this.target;
    // A second unbind throws, since target is the only record that the binding is still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolders = null;
    target.swipeRefreshFolders = null;
    target.ivNoFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frFolderDetail = null;
    target.swShowRoot = null;
    target.boxSearch = null;

    showRootView.setOnTouchListener(null);
    showRootView = null;
    searchBoxView.setOnClickListener(null);
    searchBoxView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
