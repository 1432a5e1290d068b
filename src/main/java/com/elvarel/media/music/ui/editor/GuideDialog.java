/*
 * Shows the editor guide with a "show" checkbox whose state lives in GuidePrefs. The constructor
 * builds a titleless, transparent, themed window and sets the checkbox from the stored value. When
 * the cancelable argument is true, it hides the checkbox. A checkbox click flips the stored value
 * and copies it back to the widget. Back and close dismiss the dialog, and clicks on the mask view
 * are consumed.
 */
package com.elvarel.media.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;

public class GuideDialog extends Dialog {
    /**
     * Kept for GuidePrefs and theme calls after construction.
     */
    private Context dialogContext;
    @BindView(R.id.check_show)
    CheckBox mCheckButton;

    public GuideDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_guide_editor);
        ButterKnife.bind(this);
        dialogContext = context;
        // Must run after dialogContext is assigned, because applyTheme reads it.
        applyTheme(findViewById(R.id.container));
        if (cancelable) {
            mCheckButton.setVisibility(View.GONE);
        }
        // The checkbox is synced from prefs even when hidden.
        mCheckButton.setChecked(GuidePrefs.isChecked(dialogContext));
    }

    protected void applyTheme(View view) {
        if (view != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            Theme theme = themeManager.getSelectedTheme();
            view.setBackground(ToastUtils.createGradientDrawable(dialogContext, theme.colorLeft, theme.colorRight));
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_close})
    public void onCancel(View v) {
        dismiss();
    }

    @OnClick(R.id.check_show)
    public void onCheck(View view) {
        // Flips the stored value instead of reading the widget, which has already toggled itself
        // on click.
        if (GuidePrefs.isChecked(dialogContext)) {
            GuidePrefs.setChecked(dialogContext, false);
        } else {
            GuidePrefs.setChecked(dialogContext, true);
        }
        // Copies the stored value back so the checkbox always matches GuidePrefs.
        mCheckButton.setChecked(GuidePrefs.isChecked(dialogContext));
    }

    // Consumes clicks on the mask so they don't reach the views below
    @OnClick(R.id.fakeMask)
    public void onFakeView(View v) {

    }

}
