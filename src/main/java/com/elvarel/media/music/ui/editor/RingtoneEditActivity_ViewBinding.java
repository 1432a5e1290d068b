/*
 * The constructor runs the base binding, then finds each required view in source, stores it in
 * target's fields and attaches listeners that forward to target's handlers; every view with a
 * listener, and each text watcher, is also kept in a field here. unbind uses those fields to clear
 * target's view fields and detach exactly those listeners, and a cleared target marks the binding
 * as finished.
 */
package com.elvarel.media.music.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the editor's views, its click handlers (the play, step, save and mode buttons, zoom and
 * preview), the time fields' after-text-changed handlers and the preview seek bar's touch handler,
 * on top of the base binding. unbind() undoes them before the base does.
 */
public class RingtoneEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  private RingtoneEditActivity target;

  /**
   * Kept as View and cast at unbind, paired with its watcher so that exact instance can be
   * removed.
   */
  private View viewStarttext;

  private TextWatcher viewStarttextTextWatcher;

  private View viewEndtext;

  private TextWatcher viewEndtextTextWatcher;

  /**
   * Click targets are held only so unbind can clear their listeners.
   */
  private View viewBtnTrim;

  private View viewBtnMiddle;

  private View viewBtnDuplicate;

  private View viewZoomIn;

  private View viewZoomOut;

  private View viewPlay;

  private View viewBtnSavePreview;

  private View viewPlayPreview;

  private View viewSeekbarPreview;

  private View viewFfwd;

  private View viewRew;

  private View viewEndTimeBack;

  private View viewStartTimeBack;

  private View viewStartTimeAhead;

  private View viewEndTimeAhead;

  /**
   * source is the root searched for every id; target receives the views and handles the events.
   */
  public RingtoneEditActivity_ViewBinding(RingtoneEditActivity target, View source) {
    // The base binding is set up first; unbind tears it down last.
    super(target, source);

    this.target = target;

    // Reused for each lookup that needs both a field and a listener, or a listener alone.
    View view;
    // Fails with an exception naming the field when the id is missing or the view has another
    // class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
    target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
    // Found as a plain View first because the listener is attached to it too; castView then checks
    // the EditText type for the field.
    view = Utils.findRequiredView(source, R.id.starttext, "field 'mStartText' and method 'onStartTextChanged'");
    target.mStartText = Utils.castView(view, R.id.starttext, "field 'mStartText'", EditText.class);
    viewStarttext = view;
    // A new watcher instance per field, so start and end edits reach different handlers and can be
    // removed separately.
    viewStarttextTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      // Only this callback forwards, so the target gets the finished Editable once per change, for
      // example once per typed digit.
      @Override
      public void afterTextChanged(Editable p0) {
        target.onStartTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewStarttextTextWatcher);
    // Same pattern as the start field, forwarding to onEndTextChanged.
    view = Utils.findRequiredView(source, R.id.endtext, "field 'mEndText' and method 'onEndTextChanged'");
    target.mEndText = Utils.castView(view, R.id.endtext, "field 'mEndText'", EditText.class);
    viewEndtext = view;
    viewEndtextTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEndTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewEndtextTextWatcher);
    // Plain fields with no handler are looked up by type in one step.
    target.mTimerPreview = Utils.findRequiredViewAsType(source, R.id.time_size_preview, "field 'mTimerPreview'", TextView.class);
    target.mTimerCurrentPreview = Utils.findRequiredViewAsType(source, R.id.timer_current_preview, "field 'mTimerCurrentPreview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_trim, "field 'mTrim' and method 'onTrim'");
    target.mTrim = Utils.castView(view, R.id.btn_trim, "field 'mTrim'", LinearLayout.class);
    viewBtnTrim = view;
    // DebouncingOnClickListener lets a click through, then ignores further clicks until the main
    // thread has run its re-enable step, so a quick double tap calls onTrim once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrim(p0);
      }
    });
    // Middle and duplicate buttons follow the trim pattern, each forwarding to its own handler.
    view = Utils.findRequiredView(source, R.id.btn_middle, "field 'mMiddle' and method 'onMiddle'");
    target.mMiddle = Utils.castView(view, R.id.btn_middle, "field 'mMiddle'", LinearLayout.class);
    viewBtnMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiddle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "field 'mDuplicate' and method 'onDuplicate'");
    target.mDuplicate = Utils.castView(view, R.id.btn_duplicate, "field 'mDuplicate'", LinearLayout.class);
    viewBtnDuplicate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDuplicate(p0);
      }
    });
    target.mAudioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'mAudioName'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zoom_in, "field 'mZoomInButton' and method 'startZoomIn'");
    target.mZoomInButton = Utils.castView(view, R.id.zoom_in, "field 'mZoomInButton'", ImageView.class);
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startZoomIn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoom_out, "field 'mZoomOutButton' and method 'startZoomOut'");
    target.mZoomOutButton = Utils.castView(view, R.id.zoom_out, "field 'mZoomOutButton'", ImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startZoomOut(p0);
      }
    });
    // Play, save preview, fast-forward, rewind and the four time-step buttons all call
    // target.onClick, which has to tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.play, "field 'mPlayButton'", ImageButton.class);
    viewPlay = view;
    // Each view gets its own listener object even where the handler is shared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Shares target.onClick with the play button, so the handler needs this view's id to tell the
    // two apart.
    view = Utils.findRequiredView(source, R.id.btn_save_preview, "field 'mSavePreview' and method 'onClick'");
    target.mSavePreview = Utils.castView(view, R.id.btn_save_preview, "field 'mSavePreview'", ImageButton.class);
    viewBtnSavePreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_preview, "field 'mPlayPreview' and method 'onPlayPreview'");
    target.mPlayPreview = Utils.castView(view, R.id.play_preview, "field 'mPlayPreview'", ImageButton.class);
    viewPlayPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPreview(p0);
      }
    });
    // A touch listener, not a click one: the boolean from target.onTouch is returned as is, and
    // true keeps the SeekBar's own touch handling from running.
    view = Utils.findRequiredView(source, R.id.seekbar_preview, "field 'mSeekbar' and method 'onTouch'");
    target.mSeekbar = Utils.castView(view, R.id.seekbar_preview, "field 'mSeekbar'", SeekBar.class);
    viewSeekbarPreview = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // Layout containers the activity uses as fields only, with no handler.
    target.llScreenEdit = Utils.findRequiredViewAsType(source, R.id.ll_screen_edit, "field 'llScreenEdit'", LinearLayout.class);
    target.svControl = Utils.findRequiredViewAsType(source, R.id.sv_control, "field 'svControl'", ScrollView.class);
    target.rlWaveArea = Utils.findRequiredViewAsType(source, R.id.rl_wave_area, "field 'rlWaveArea'", RelativeLayout.class);
    // This and the next five views have a handler but no target field, so the field here is the
    // only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.ffwd, "method 'onClick'");
    viewFfwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rew, "method 'onClick'");
    viewRew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_back, "method 'onClick'");
    viewEndTimeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_back, "method 'onClick'");
    viewStartTimeBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_ahead, "method 'onClick'");
    viewStartTimeAhead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_ahead, "method 'onClick'");
    viewEndTimeAhead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local so the field can be cleared before the view fields are nulled.
    RingtoneEditActivity target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared at the start, so a failure later in unbind still leaves the binding marked as
    // cleared.
    this.target = null;

    // Drops the activity's references to the bound views.
    target.mToolbar = null;
    target.mWaveformView = null;
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mStartText = null;
    target.mEndText = null;
    target.mTimerPreview = null;
    target.mTimerCurrentPreview = null;
    target.mTrim = null;
    target.mMiddle = null;
    target.mDuplicate = null;
    target.mAudioName = null;
    target.mInfo = null;
    target.mZoomInButton = null;
    target.mZoomOutButton = null;
    target.mPlayButton = null;
    target.mSavePreview = null;
    target.mPlayPreview = null;
    target.mSeekbar = null;
    target.llScreenEdit = null;
    target.svControl = null;
    target.rlWaveArea = null;

    ((TextView) viewStarttext).removeTextChangedListener(viewStarttextTextWatcher);
    // Nulled only after removal: removeTextChangedListener matches the watcher by instance.
    viewStarttextTextWatcher = null;
    viewStarttext = null;
    ((TextView) viewEndtext).removeTextChangedListener(viewEndtextTextWatcher);
    viewEndtextTextWatcher = null;
    viewEndtext = null;
    // Each listener is cleared before its view reference is dropped, so the views no longer call
    // into the activity's handlers.
    viewBtnTrim.setOnClickListener(null);
    viewBtnTrim = null;
    viewBtnMiddle.setOnClickListener(null);
    viewBtnMiddle = null;
    viewBtnDuplicate.setOnClickListener(null);
    viewBtnDuplicate = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewBtnSavePreview.setOnClickListener(null);
    viewBtnSavePreview = null;
    viewPlayPreview.setOnClickListener(null);
    viewPlayPreview = null;
    // Cleared with setOnTouchListener, matching how the seek bar was bound.
    viewSeekbarPreview.setOnTouchListener(null);
    viewSeekbarPreview = null;
    // The six handler-only views are released the same way as the others.
    viewFfwd.setOnClickListener(null);
    viewFfwd = null;
    viewRew.setOnClickListener(null);
    viewRew = null;
    viewEndTimeBack.setOnClickListener(null);
    viewEndTimeBack = null;
    viewStartTimeBack.setOnClickListener(null);
    viewStartTimeBack = null;
    viewStartTimeAhead.setOnClickListener(null);
    viewStartTimeAhead = null;
    viewEndTimeAhead.setOnClickListener(null);
    viewEndTimeAhead = null;

    // Base unbind runs last, the reverse of the constructor, where super ran first.
    super.unbind();
  }
}
