/*
 * Connects FileSaveDialog's views to its fields and handlers, and later disconnects them. The
 * constructor finds each view by id, casts it to the field's type where a field exists, and
 * installs a listener that forwards to the dialog's method. It keeps each view and the text
 * watcher in fields so that unbind can remove exactly what it added. Unbind may run only once; it
 * clears the dialog's view fields, removes every listener and drops its own references.
 */
package com.elvarel.media.music.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class FileSaveDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FileSaveDialog target;

  private View viewRingtoneType;

  private View viewFilename;

  /**
   * Kept because removeTextChangedListener needs this same instance.
   */
  private TextWatcher viewFilenameTextWatcher;

  private View viewBtnClear;

  private View viewSave;

  private View viewCancel;

  public FileSaveDialog_ViewBinding(FileSaveDialog target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error thrown if the id is missing from the layout or
    // the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.ringtone_type, "field 'mTypeSpinner' and method 'onItemSelected'");
    target.mTypeSpinner = Utils.castView(view, R.id.ringtone_type, "field 'mTypeSpinner'", Spinner.class);
    viewRingtoneType = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.filename, "field 'mFilename' and method 'onTextChanged'");
    target.mFilename = Utils.castView(view, R.id.filename, "field 'mFilename'", EditText.class);
    viewFilename = view;
    // Only onTextChanged is forwarded; the other two watcher methods do nothing.
    viewFilenameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewFilenameTextWatcher);
    // This view is both a field and a second source for onSave, which tells it from save by id.
    view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onSave'");
    target.btnClear = Utils.castView(view, R.id.btnClear, "field 'btnClear'", ImageButton.class);
    viewBtnClear = view;
    // Butter Knife's debouncing listener ignores a click that arrives before its shared flag is
    // reset on the main thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    // Save and cancel have no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileSaveDialog target = this.target;
    // A second call throws instead of running with null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's view fields are null from here on.
    target.mTypeSpinner = null;
    target.mFilename = null;
    target.btnClear = null;

    ((AdapterView<?>) viewRingtoneType).setOnItemSelectedListener(null);
    viewRingtoneType = null;
    ((TextView) viewFilename).removeTextChangedListener(viewFilenameTextWatcher);
    viewFilenameTextWatcher = null;
    viewFilename = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
