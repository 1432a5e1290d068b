/*
 * Lets the user pick a file name and one of four types, then reports both through a
 * caller-supplied Message. The constructor builds the themed window, fills the type spinner,
 * selects position 3 and writes a generated name of the form "<fileName> <type name>". Changing
 * the type regenerates that name only while the field still holds the previous generated text, so
 * a typed name survives. Saving trims the name; an empty result shows a toast and keeps the dialog
 * open. Otherwise obj gets the name and arg1 the spinner position, and the message is sent. The
 * clear button shares the save handler and empties the field.
 */
package com.elvarel.media.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.ArrayList;

public class FileSaveDialog extends Dialog {
    @BindView(R.id.ringtone_type)
    Spinner mTypeSpinner;
    @BindView(R.id.filename)
    EditText mFilename;
    @BindView(R.id.btnClear)
    ImageButton btnClear;

    /**
     * Index of the type whose name was last written into the field; refreshFilename uses it to
     * rebuild the previous generated text and compare it with the field.
     */
    private int selectedType;

    /**
     * Positions 0 to 3 follow the order of the adds below, and a position is also the value sent
     * back in arg1.
     */
    private ArrayList<String> typeNames;
    private String fileName;
    private Message resultMessage;

    public FileSaveDialog(Context context, String fileName, Message message) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.file_save);

        // Fills the @BindView fields; every line below that touches a view depends on it.
        ButterKnife.bind(this);
        applyTheme(context, findViewById(R.id.container));

        // SRC_ATOP tints only the background's existing pixels white and leaves its shape intact.
        mTypeSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);

        setTitle(context.getString(R.string.file_save_title));

        typeNames = new ArrayList<String>() {{
            add(context.getString(R.string.type_music));
            add(context.getString(R.string.type_alarm));
            add(context.getString(R.string.type_notification));
            add(context.getString(R.string.type_ringtone));
        }};

        this.fileName = fileName;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(adapter);

        // The spinner and selectedType must agree before refreshFilename runs, or the first
        // comparison would rebuild the wrong name.
        mTypeSpinner.setSelection(3);
        selectedType = 3;

        // false skips the comparison and always writes the name, so fileName has to be assigned
        // first.
        refreshFilename(false);
        resultMessage = message;
    }

    /**
     * userValue true means a selection change, which may overwrite only text still equal to the
     * last generated name.
     */
    private void refreshFilename(boolean userValue) {
        if (userValue) {
            // Keep a name the user has edited; only replace the generated one
            Editable current = mFilename.getText();
            // Example: with fileName "Song" and type 3, the field must read "Song " plus the
            // type-3 name; if the user typed "Mix", the method returns, the text stays and
            // selectedType is not updated.
            String old = fileName + " " + typeNames.get(selectedType);
            if (!old.contentEquals(current))
                return;
        }
        int pos = mTypeSpinner.getSelectedItemPosition();
        String name = typeNames.get(pos);
        mFilename.setText(fileName + " " + name);
        // Puts the cursor after the last character.
        mFilename.setSelection(mFilename.getText().toString().length());
        selectedType = mTypeSpinner.getSelectedItemPosition();
    }

    @OnClick(R.id.cancel)
    public void onCancel(View v) {
        dismiss();
    }

    @OnClick({R.id.save, R.id.btnClear})
    public void onSave(View v) {
        if (v.getId() == R.id.save) {
            String file = mFilename.getText().toString();
            // A name of only spaces trims to "", so it counts as empty.
            file = file.trim();
            if (TextUtils.isEmpty(file)) {
                ToastUtils.showToast(getContext(), R.string.msg_file_name_empty);
                return;
            }
            resultMessage.obj = file;
            resultMessage.arg1 = mTypeSpinner.getSelectedItemPosition();
            // Delivers the message to its target Handler; the dialog then closes.
            resultMessage.sendToTarget();
            dismiss();
        } else {
            // Clearing fires onTextChanged with length 0, which hides this button.
            mFilename.setText("");
        }
    }

    @OnItemSelected(R.id.ringtone_type)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refreshFilename(true);
    }

    @OnTextChanged(R.id.filename)
    public void onTextChanged(CharSequence name, int start, int before, int count) {
        // The clear button is shown only while the field holds at least one character.
        if (name.length() > 0) {
            btnClear.setVisibility(View.VISIBLE);
        } else {
            btnClear.setVisibility(View.GONE);
        }
    }

    protected void applyTheme(Context context, View view) {
        // If the layout has no container view, no background is set.
        if (view != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            Theme theme = themeManager.getSelectedTheme();
            view.setBackground(ToastUtils.createGradientDrawable(context, theme.colorLeft, theme.colorRight));
        }
    }
}
