/*
 * Shows a dialog with one text field for a key, built as a MaterialDialog around a custom layout.
 * onCreateDialog inflates the layout and binds the field and the two buttons through ButterKnife.
 * OK passes a non-empty key to the listener given by setKeyListener and closes the dialog, an
 * empty key only shows a toast, and Cancel closes the dialog.
 */
package com.elvarel.media.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.utils.ToastUtils;

public class SmartShareDialog extends DialogFragment {

    @BindView(R.id.tv_key_smart_share)
    EditText tv_key_smart_share;

    /**
     * Set only through setKeyListener and not saved in any state, so a dialog the framework
     * recreates has no listener until it is set again.
     */
    private SmartShareListener keyListener;

    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    public void setKeyListener(SmartShareListener listener) {
        keyListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is given because the view is handed to the dialog as its custom view.
        final View dialogView = inflater.inflate(R.layout.dialog_smart_share, null);
        // Must bind before the buttons can fire, since onClickOk reads tv_key_smart_share.
        ButterKnife.bind(this, dialogView);

        final MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        // false means the custom view is not wrapped in a scroll view.
        dialog.customView(dialogView, false);

        return dialog.build();
    }


    @OnClick(R.id.btn_cancel)
    public void onClickCancel(){
        dismiss();
    }
    @OnClick(R.id.btn_ok)
    public void onClickOk(){
        // isEmpty is false for whitespace, so a key of "  " is passed on as it stands.
        String key = tv_key_smart_share.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            // With no listener set, a non-empty key is ignored and dismiss() is not called.
            if (keyListener != null) {
                keyListener.onKeyEntered(key);
                dismiss();
            }
        } else {
            // The dialog stays open so the user can type a key and press OK again.
            ToastUtils.showToast(getActivity(), "Please try to enter the key!!");
        }
    }


    public interface SmartShareListener {
        void onKeyEntered(String key);
    }
}
