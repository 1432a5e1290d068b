/*
 * Holds a key entry field inside a relative layout: getKey reads the field's text with leading and
 * trailing whitespace trimmed, and setKey writes a value into the same field.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class InputKeyView extends RelativeLayout {

    private EditText keyInput;

    public InputKeyView(Context context) {
        super(context);
    }

    public InputKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getKey() {
        return this.keyInput.getText().toString().trim();
    }

    public void setKey(String key) {
        this.keyInput.setText(key);
    }

}
