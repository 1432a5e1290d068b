/*
 * Dialog that lets the user pick how long a song stays hidden, either one of five presets or a
 * custom number of seconds, and stores it in milliseconds in the app preferences. On open it
 * selects the option matching the stored value; preset taps set hideDurationMs directly, while a
 * custom value is read from the text field only when OK is pressed. Both buttons call the optional
 * confirm listener, OK with the saved duration as the view tag, then dismiss.
 */
package com.elvarel.media.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {
    @BindView(R.id.et_orther)
    EditText et_other;
    @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    List<RadioButton> listRadioButton;
    @BindView(R.id.radio_group)
    RadioGroup radioGroupOption;
    @BindView(R.id.rd_other)
    RadioButton rd_other;
    /**
     * Duration in milliseconds; presets set it at tap time, a custom entry replaces it only on OK.
     */
    private long hideDurationMs = 0;
    /**
     * Called for both OK and Cancel with the clicked view; only the OK view carries the duration
     * as its tag.
     */
    private View.OnClickListener confirmListener;

    public void setOnConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_time_hide_song, null);
        // Must run before selectOption, which needs the bound views.
        ButterKnife.bind(this, contentView);

        hideDurationMs = AppPreferences.getDurationHideSong(getActivity());
        selectOption(hideDurationMs);
        // Closes the keyboard for any of these five editor actions; returning false lets the
        // field's default handling run too.
        et_other.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                UtilsLib.showOrHideKeyboard(getActivity(), false);
            }
            return false;
        });


        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(contentView, false);

        return builder.build();
    }

    @OnClick(R.id.et_orther)
    public void onClickEdit() {
        // Tapping the text field selects the custom option and clears the preset group's
        // selection.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }


    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onClickFinish(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (confirmListener != null) {
                    // Cancel also reaches the listener, without a tag, so the listener must tell
                    // the buttons apart by view id.
                    confirmListener.onClick(v);
                }
                dismiss();
                break;

            case R.id.btn_ok:
                // A custom number too long for a long, or whose milliseconds overflow one, is
                // refused like an empty or zero one.
                try {
                    // Text "20" becomes 20000 ms and is accepted; "0" or "-5" give zero or less
                    // and are refused, keeping the dialog open.
                    if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString()) || Math.multiplyExact(Long.valueOf(et_other.getText().toString()), 1000) <= 0)) {
                        ToastUtils.showToast(getActivity(), R.string.msg_error_input);
                        return;
                    }
                } catch (NumberFormatException | ArithmeticException e) {
                    ToastUtils.showToast(getActivity(), R.string.msg_error_input);
                    return;
                }

                // Custom value is entered in seconds
                if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
                    hideDurationMs = Long.valueOf(et_other.getText().toString()) * 1000;
                }
                // Saved even when unchanged, so pressing OK always writes a value.
                AppPreferences.setDurationHideSong(getActivity(), hideDurationMs);


                if (confirmListener != null) {
                    // The listener reads the saved duration from the tag of the OK view.
                    v.setTag(hideDurationMs);
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    public void onOptionChoose(View view) {

        // A preset tap unchecks the custom option and empties its text, so OK will not read a
        // stale custom number.
        if (rd_other.isChecked()) {
            rd_other.setChecked(false);
        }

        et_other.setText("");
        UtilsLib.showOrHideKeyboard(getActivity(), false);

        switch (view.getId()) {
            case R.id.rd_option_1:
                // Presets are 3, 5, 10, 15 and 30 seconds, in the same order as listRadioButton.
                hideDurationMs = 3000;
                break;
            case R.id.rd_option_2:
                hideDurationMs = 5000;
                break;
            case R.id.rd_option_3:
                hideDurationMs = 10000;
                break;
            case R.id.rd_option_4:
                hideDurationMs = 15000;
                break;
            case R.id.rd_option_5:
                hideDurationMs = 30000;
                break;
        }
    }

    @OnClick(R.id.rd_other)
    public void onOptionOther() {
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    /**
     * Indexes into listRadioButton assume the binding's order of options 1 to 5.
     */
    private void selectOption(long hideDurationMs) {
        // Zero shows the first preset and takes its value, so OK with no other choice saves what
        // is shown.
        if (hideDurationMs == 0) {
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
            this.hideDurationMs = 3000;
        } else if (hideDurationMs == 3000) {
            listRadioButton.get(0).setChecked(true);
        } else if (hideDurationMs == 5000) {
            listRadioButton.get(1).setChecked(true);
        } else if (hideDurationMs == 10000) {
            listRadioButton.get(2).setChecked(true);
        } else if (hideDurationMs == 15000) {
            listRadioButton.get(3).setChecked(true);
        } else if (hideDurationMs == 30000) {
            listRadioButton.get(4).setChecked(true);
        } else {
            // A value that matches no preset is shown in whole seconds, so 45500 ms appears as
            // "45", with the cursor placed after the text.
            String value = String.valueOf(hideDurationMs / 1000);
            rd_other.setChecked(true);
            et_other.setText(value);
            et_other.setSelection(value.length());
        }
    }
}
