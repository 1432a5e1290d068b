/*
 * Connects DialogBlurActivity's annotated fields and handlers to views found by id in the source
 * view. The constructor assigns the three fields and attaches a checked-change listener and a
 * click listener that forward to onCheckedChanged and onClickOk. The two listener views are kept
 * so unbind can detach those listeners and null every field.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DialogBlurActivity target;

  private View viewEnableRound;

  private View viewOk;

  public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
    super(target, source);

    this.target = target;

    // The findRequired lookups throw when the id is absent, using the quoted text to name the
    // missing field or method.
    target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
    target.ckEnableRound = Utils.castView(view, R.id.ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
    viewEnableRound = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    viewOk = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on OK reaches
    // onClickOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogBlurActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbOverlay = null;
    target.ckEnableRound = null;
    target.flPrevContainer = null;

    ((CompoundButton) viewEnableRound).setOnCheckedChangeListener(null);
    viewEnableRound = null;
    viewOk.setOnClickListener(null);
    viewOk = null;

    super.unbind();
  }
}
