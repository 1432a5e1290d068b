package com.elvarel.media.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.elvarel.media.music.R;

/**
 * Asked after a ringtone is saved: make it the default ringtone, or close. The id of the clicked
 * button goes back in the response's arg1.
 */
public class AfterSaveActionDialog extends Dialog {
    private final Message response;

    public AfterSaveActionDialog(Context context, Message response) {
        super(context);
        this.response = response;
        setContentView(R.layout.after_save_action);
        setTitle(R.string.alert_title_success);
        findViewById(R.id.button_make_default).setOnClickListener(this::closeAndSendResult);
        findViewById(R.id.button_do_nothing).setOnClickListener(this::closeAndSendResult);
    }

    private void closeAndSendResult(View clickedButton) {
        response.arg1 = clickedButton.getId();
        response.sendToTarget();
        dismiss();
    }
}
