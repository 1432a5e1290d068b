/*
 * Connects the dialog's fields and click handlers to views found by id in the inflated content
 * view, and undoes that in unbind. The constructor stores each clicked view in its own field so
 * unbind can remove the listeners later. Every handler is wrapped in a DebouncingOnClickListener
 * that forwards to the target's method, and the preset radio buttons are also gathered into one
 * list in option order.
 */
package com.elvarel.media.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvarel.media.music.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor and cleared by unbind; null marks the bindings as released.
     */
    private ChooseTimeToHideSongDialog target;

    private View viewRdOther;
    private View viewEtOther;
    private View viewOption1;
    private View viewOption2;
    private View viewOption3;
    private View viewOption4;
    private View viewOption5;
    private View viewOk;
    private View viewCancel;

    public ChooseTimeToHideSongDialog_ViewBinding(ChooseTimeToHideSongDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw when a view is missing or of another
        // type, and the string names the field or method in that message.
        target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupOption'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.rd_other, "field 'rd_other' and method 'onOptionOther'");
        target.rd_other = Utils.castView(view, R.id.rd_other, "field 'rd_other'", RadioButton.class);
        viewRdOther = view;
        // Tapping the custom option marks it checked and clears the preset group.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionOther();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_orther, "field 'et_other' and method 'onClickEdit'");
        target.et_other = Utils.castView(view, R.id.et_orther, "field 'et_other'", EditText.class);
        viewEtOther = view;
        // The text field's click handler both binds the field and selects the custom option.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEdit();
            }
        });
        // The five preset buttons share onOptionChoose, which tells them apart by the clicked
        // view's id.
        view = Utils.findRequiredView(source, R.id.rd_option_1, "method 'onOptionChoose'");
        viewOption1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionChoose(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_2, "method 'onOptionChoose'");
        viewOption2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionChoose(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_3, "method 'onOptionChoose'");
        viewOption3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionChoose(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_4, "method 'onOptionChoose'");
        viewOption4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionChoose(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_option_5, "method 'onOptionChoose'");
        viewOption5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOptionChoose(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickFinish'");
        viewOk = view;
        // OK and Cancel share onClickFinish, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFinish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickFinish'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFinish(v);
            }
        });

        // Order here fixes each preset's list index, which selectOption relies on when it checks
        // listRadioButton by index.
        target.listRadioButton = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rd_option_1, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_2, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_3, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_4, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_option_5, "field 'listRadioButton'", RadioButton.class)
        );
    }

    @Override
    public void unbind() {
        ChooseTimeToHideSongDialog target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's view fields and dropping the listeners stops the dialog and the
        // views from keeping each other in memory after unbinding.
        target.radioGroupOption = null;
        target.rd_other = null;
        target.et_other = null;
        target.listRadioButton = null;

        viewRdOther.setOnClickListener(null);
        viewRdOther = null;
        viewEtOther.setOnClickListener(null);
        viewEtOther = null;
        viewOption1.setOnClickListener(null);
        viewOption1 = null;
        viewOption2.setOnClickListener(null);
        viewOption2 = null;
        viewOption3.setOnClickListener(null);
        viewOption3 = null;
        viewOption4.setOnClickListener(null);
        viewOption4 = null;
        viewOption5.setOnClickListener(null);
        viewOption5 = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
