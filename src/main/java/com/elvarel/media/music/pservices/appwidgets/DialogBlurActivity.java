/*
 * Lets the user pick an opacity and rounded corners for one app widget while showing a live
 * preview, then saves the choice and returns the widget id to the host. onCreate reads the widget
 * id, inflates the subclass's preview layout and renders a first background. The seek bar and
 * checkbox listeners then update the opacity and roundCorners fields and re-render the same themed
 * gradient drawable. Pressing OK asks for the playback service to be bound if needed, then
 * saveAndFinish writes the settings through WidgetBlurStore and closes the activity.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.elvarel.media.music.R;
import com.elvarel.media.music.data.models.WidgetBlur;
import com.elvarel.media.music.pservices.PlaybackFacade;
import com.elvarel.media.music.pservices.graphics.WidgetBackgroundRenderer;
import com.elvarel.media.music.ui.base.BaseActivity;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

/**
 * Base for the blur and opacity setup dialog of one app widget. Subclasses supply the preview
 * layout through getLayoutId and may change the render sizes and corner radius through
 * getSizes.
 */
public abstract class DialogBlurActivity extends BaseActivity {

    @BindView(R.id.sb_overlay)
    SeekBar sbOverlay;
    @BindView(R.id.ckEnableRound)
    CheckBox ckEnableRound;
    @BindView(R.id.fl_prev_container)
    FrameLayout flPrevContainer;

    protected Context activityContext;
    /**
     * Stays invalid when the launching intent has no extras or no widget id, and the settings are
     * then saved under that invalid id.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Back presses are swallowed, so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Hook that onClickOk calls once the playback service is available; it does nothing here.
     */
    protected void onServiceReady() {

    }

    // Stores the chosen settings for the widget and returns the widget id as result
    public void saveAndFinish() {
        // Opacity is stored as a fraction from 0 to 1, not as the 0 to 255 alpha used for the
        // preview.
        WidgetBlurStore.getInstance().saveBlur(this, new WidgetBlur(appWidgetId, opacity, roundCorners));

        DebugLog.loge("mAppWidgetId: " + appWidgetId);
        DebugLog.loge("opacity: " + opacity);
        Intent resultValue = new Intent();
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with the widget id in the extras is how a widget configuration activity tells
        // the host that setup succeeded.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Holds a fraction from 0 to 1; onCreate replaces the initial 1.0 with 0.5 before any preview
     * is drawn.
     */
    private float opacity = 1.0f;

    private boolean roundCorners = false;

    /**
     * Read again on every preview render, so overrides must return at least three entries.
     */
    protected int[] getSizes() {
        //0 and 1 passed to the background renderer
        //2 corner radius in dp
        return new int[]{200, 50, 4};
    }

    @OnCheckedChanged(R.id.ckEnableRound)
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The drawable is shared with onCreate and the seek bar listener, so both corner radius
        // and alpha are reapplied before the bitmap is redrawn. The radius is converted from dp to
        // pixels, or set to zero for square corners.
        roundCorners = isChecked;

                if (DialogBlurActivity.this.roundCorners) {
                    previewDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(activityContext, getSizes()[2]));
                } else {
                    previewDrawable.setCornerRadius(0);
                }
                previewDrawable.setAlpha(Math.round(opacity * 255f));
                backgroundView.setImageBitmap(WidgetBackgroundRenderer.renderBackground(DialogBlurActivity.this,
                        getSizes()[0],
                        getSizes()[1],
                        previewDrawable));

    }


    protected abstract int getLayoutId();

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        // If no service is present, a bind is requested. saveAndFinish then runs as soon as bind
        // returns, not from the onServiceConnected callback.
        if (PlaybackFacade.service == null) {
            PlaybackFacade.bind(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    onServiceReady();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {

                }
            });
        } else {
            onServiceReady();
        }
        saveAndFinish();
    }


    private GradientDrawable previewDrawable;
    private ImageView backgroundView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up sbOverlay, ckEnableRound
        // and flPrevContainer in it.
        setContentView(R.layout.dialog_blur_widget);
        activityContext = this;
        ButterKnife.bind(this);

        ckEnableRound.setChecked(roundCorners);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Progress runs from 0 to 100 and becomes opacity after dividing by 100, so the starting
        // 50 matches the 0.5 opacity set next.
        sbOverlay.setMax(100);
        sbOverlay.setProgress(50);
        opacity = 0.5f;
        flPrevContainer.removeAllViews();
        // The preview is inflated without being attached, so it can be added with explicit
        // MATCH_PARENT params that fill the container.
        View v = LayoutInflater.from(this).inflate(getLayoutId(), flPrevContainer, false);
        flPrevContainer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Overlay that swallows clicks on the preview
        View clickOverlay = new View(this);
        // Added after the preview, so it sits on top of it. FrameLayout's default params make it
        // fill the container, and its empty listener consumes the taps.
        flPrevContainer.addView(clickOverlay);
        clickOverlay.setOnClickListener(view -> {

        });

        // The layout from getLayoutId must contain these three ids. The no-song message is hidden
        // and the music controls are shown in the preview.
        View noSongMessage = v.findViewById(R.id.msg_no_selected_song);
        backgroundView = v.findViewById(R.id.iv_background);
        View controls = v.findViewById(R.id.rl_control_music);
        noSongMessage.setVisibility(View.GONE);
        controls.setVisibility(View.VISIBLE);

        Theme selectedTheme = ThemeManager.getInstance().getSelectedTheme();
        // Gradient between the selected theme's left and right colours. It is kept in a field and
        // changed by the listeners rather than rebuilt.
        previewDrawable = ToastUtils.createGradientDrawable(activityContext, selectedTheme.colorLeft, selectedTheme.colorRight);
        if (roundCorners) {
            previewDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(activityContext, getSizes()[2]));
        } else {
            previewDrawable.setCornerRadius(0);
        }
        // Alpha is opacity scaled to 0 to 255 and rounded; for example, 0.5 gives
        // Math.round(127.5) = 128.
        previewDrawable.setAlpha(Math.round(opacity * 255f));
        backgroundView.setImageBitmap(WidgetBackgroundRenderer.renderBackground(this,
                getSizes()[0],
                getSizes()[1],
                previewDrawable));

        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Every progress step redraws the whole background bitmap; for example, progress
                // 20 gives opacity 0.2 and alpha 51.
                DialogBlurActivity.this.opacity = progress / 100f;

                previewDrawable.setAlpha(Math.round(DialogBlurActivity.this.opacity * 255f));
                backgroundView.setImageBitmap(WidgetBackgroundRenderer.renderBackground(DialogBlurActivity.this,
                        getSizes()[0],
                        getSizes()[1],
                        previewDrawable));
            }
        });
    }

}
