/*
 * Binds a DialogExitFragment to its layout. The constructor fills the ad container field, forwards
 * checkbox changes to onCheckedChanged, and forwards debounced taps on exit and cancel to
 * onExitApp and onCancel. The three views are kept so that unbind, which can run only once, can
 * remove their listeners.
 */
package com.elvarel.media.music.ui.main;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class DialogExitFragment_ViewBinding implements Unbinder {
  private DialogExitFragment target;

  private View viewNeverShowAgain;

  private View viewExit;

  private View viewCancel;

  public DialogExitFragment_ViewBinding(DialogExitFragment target, View source) {
    this.target = target;

    View view;
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'llAdsContainerExit'", RelativeLayout.class);
    // The checkbox is bound through a checked-change listener rather than a click, so the view
    // must be a CompoundButton or the cast below throws.
    view = Utils.findRequiredView(source, R.id.cb_never_show_again, "method 'onCheckedChanged'");
    viewNeverShowAgain = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onExitApp'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DialogExitFragment target = this.target;
    // A second unbind throws IllegalStateException, as in the other bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field is cleared first, then each listener. The checkbox needs the same CompoundButton
    // cast to clear its checked-change listener.
    target.llAdsContainerExit = null;

    ((CompoundButton) viewNeverShowAgain).setOnCheckedChangeListener(null);
    viewNeverShowAgain = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
