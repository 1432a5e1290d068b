/*
 * Connects GuideDialog's views to its field and click handlers, and later disconnects them. The
 * constructor finds each view by id and installs a debouncing click listener that forwards to the
 * dialog. Only the checkbox is also stored in a field. Back and close both route to onCancel, and
 * the mask routes to an empty handler. Each view is kept so unbind can remove its listener. Unbind
 * works once; a second call throws.
 */
package com.elvarel.media.music.ui.editor;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class GuideDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private GuideDialog target;

  private View viewCheckShow;

  private View viewBtnBack;

  private View viewBtnClose;

  private View viewFakeMask;

  public GuideDialog_ViewBinding(GuideDialog target, View source) {
    this.target = target;

    View view;
    // The checkbox is the only view that is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.check_show, "field 'mCheckButton' and method 'onCheck'");
    target.mCheckButton = Utils.castView(view, R.id.check_show, "field 'mCheckButton'", CheckBox.class);
    viewCheckShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheck(p0);
      }
    });
    // Back and close share onCancel, so both just dismiss.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onCancel'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCancel'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    // Attaching a click listener makes the mask clickable, so it consumes taps even though
    // onFakeView does nothing.
    view = Utils.findRequiredView(source, R.id.fakeMask, "method 'onFakeView'");
    viewFakeMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFakeView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeat call hits the check above.
    this.target = null;

    target.mCheckButton = null;

    // Removing each listener stops a stray click from reaching the dialog after unbind.
    viewCheckShow.setOnClickListener(null);
    viewCheckShow = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewFakeMask.setOnClickListener(null);
    viewFakeMask = null;
  }
}
