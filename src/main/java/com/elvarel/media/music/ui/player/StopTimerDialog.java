/*
 * Runs a sleep timer dialog whose seek bar picks 0 to 120 minutes after which MusicService is sent
 * a quit action. Releasing the bar stores an end time through the TimerController listener,
 * schedules an AlarmManager wakeup carrying the quit intent, and starts a Handler countdown that
 * ticks once a second through countdownTask. onStart rebuilds the countdown from the listener's
 * stored end time, and onStop halts only the ticking, leaving any alarm scheduled. Turning the
 * switch off or touching the bar clears the end time, the alarm and the countdown together.
 */
package com.elvarel.media.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvarel.media.music.R;
import com.elvarel.media.music.pservices.MusicService;
import com.elvarel.media.music.ui.theme.Theme;
import com.elvarel.media.music.ui.theme.ThemeManager;
import com.elvarel.media.music.utils.ToastUtils;

import java.util.Locale;

public class StopTimerDialog extends DialogFragment {

    private SeekBar timerSeekBar;
    private TextView timerLabel;
    private TimerController listener;
    private Handler handler = new Handler();
    /**
     * remainingMillis and running are shared by startCountdown, countdownTask and cancelCountdown;
     * running marks whether a tick is queued on handler.
     */
    long remainingMillis = 0;
    boolean running= false;

    /**
     * Subtracts before drawing, and startCountdown posts it with no delay, so a 5 minute start
     * first shows 04:59 with the bar at 4 (299000 / 60000, truncated), then reposts itself every
     * second until the remainder reaches 0 and the label resets.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            timerSeekBar.setProgress((int) (remainingMillis / 60000));
            setLabelText(formatTime(remainingMillis));
            if (remainingMillis > 0) {
                handler.postDelayed(this, 1000);
            } else {
                setLabelText(getString(R.string.default_position));
                running = false;
            }
        }
    };
    /**
     * Splits whole seconds into minutes and seconds, e.g. 125500 ms gives 125 s, shown as 02:05;
     * the extra 500 ms is dropped.
     */
    private String formatTime(long millis) {
        long minutes = (millis / 1000) / 60;
        long seconds = (millis / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Does nothing unless a tick is queued, so calling it twice or with no timer is harmless.
     */
    private void cancelCountdown() {
        if (running) {
            handler.removeCallbacks(countdownTask);
            running = false;
            remainingMillis = 0;
        }
    }

    /**
     * Redraws from the listener's end time rather than from remainingMillis, which onStop zeroes;
     * e.g. 150000 ms left puts the bar at 2, shows 02:30 and resumes ticking.
     */
    private void syncTimerState() {
        long millis = getRemainingMillis();
        timerSeekBar.setProgress(((int) millis) / 60000);
        setLabelText(formatTime(millis));
        if (millis > 0) {
            startCountdown(millis);
        }
    }

    /**
     * Retaining the instance keeps the fragment, its listener and its fields across configuration
     * changes.
     */
    public StopTimerDialog() {
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (getRetainInstance()) {
                // With the dismiss message cleared, tearing down the view of the retained dialog
                // does not deliver a dismiss back to the fragment, so it is not removed on
                // recreation.
                dialog.setDismissMessage(null);
            }
        }
        super.onDestroyView();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer, null);
        applyTheme(view);

        timerSeekBar = view.findViewById(R.id.sb_timer);
        timerSeekBar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);
        // Bar units are minutes, so the longest timer is 120 minutes.
        timerSeekBar.setMax(120);

        timerLabel = view.findViewById(R.id.tv_timer);

        final RelativeLayout timerLayout = view.findViewById(R.id.rl_timer);
        final SwitchCompat timerSwitch = view.findViewById(R.id.sw_duration);

        // On API 17 and lower the switch is pushed 150 pixels further down.
        if (Build.VERSION.SDK_INT <= 17) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) timerSwitch.getLayoutParams();
            int bottomMargin = mlp.bottomMargin;
            int topMargin = mlp.topMargin;
            mlp.setMargins(mlp.leftMargin, topMargin + 150, mlp.rightMargin, bottomMargin);
            timerSwitch.requestLayout();
        }

        timerSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);


        timerSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setLabelText(getString(R.string.default_position));
            if (isChecked) {
                timerLayout.setVisibility(View.VISIBLE);
                // Setting progress 0 makes the bar's change listener show the default label.
                timerSeekBar.setProgress(0);
            } else {
                // Switching off clears the stored end time, the alarm and the countdown, so
                // onStart finds nothing to resume.
                if (listener != null) {
                    listener.setEndTime(0);
                }
                updateStopAlarm(false);
                timerLayout.setVisibility(View.GONE);
                cancelCountdown();
            }
        });

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    setLabelText(getString(R.string.default_position));
                } else {
                    setLabelText(String.valueOf(progress));
                }
            }

            // Any touch drops the current timer first, so letting go at 0 leaves the timer off and
            // a new value replaces the old one.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.setEndTime(0);
                }
                updateStopAlarm(false);
                cancelCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Zero minutes turns the timer off.
                if (progress == 0) {
                    if (listener != null) {
                        listener.setEndTime(0);
                    }
                    updateStopAlarm(false);
                }
                // Otherwise schedule the service to stop after the chosen number of minutes.
                else {
                    if (listener != null) {
                        listener.setEndTime(computeTriggerTime(progress));
                    }
                    updateStopAlarm(true);
                    // Stays within int range, since the largest value is 120 × 60 × 1000 =
                    // 7,200,000.
                    startCountdown(progress * 60 * 1000);
                }
                setLabelText(String.valueOf(progress));
            }
        });

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.customView(view, false);

        return builder.build();
    }

    private void startCountdown(long initialMillis) {
        remainingMillis = initialMillis;
        running = true;
        handler.post(countdownTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        syncTimerState();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelCountdown();
    }

    /**
     * The end time must use the elapsedRealtime clock, as computeTriggerTime does; 0 or less means
     * no timer, and a time already passed also gives 0.
     */
    private long getRemainingMillis() {
        long endTime = listener == null ? 0 : listener.getEndTime();
        if (endTime <= 0) return 0;
        long remaining = endTime - SystemClock.elapsedRealtime();
        return remaining > 0 ? remaining : 0;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Gives the same instant the alarm in updateStopAlarm targets, both counting progress minutes
     * from elapsedRealtime.
     */
    private long computeTriggerTime(int progress) {
        long now = SystemClock.elapsedRealtime();
        return now + (progress * 60 * 1000);
    }

    /**
     * FLAG_NO_CREATE only looks up a pending intent that already exists, so any earlier alarm is
     * cancelled before a new one is set; cancelling the PendingIntent itself makes later lookups
     * return null.
     */
    private void updateStopAlarm(boolean enable) {
        PendingIntent sender = createPendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (sender != null) {
            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
            sender.cancel();
        }
        if (enable) {
            sender = createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            // Reads the bar again, so it must be called while the bar still holds the chosen
            // minutes; ELAPSED_REALTIME_WAKEUP fires even if the device is asleep.
            long triggerTime = SystemClock.elapsedRealtime() + (timerSeekBar.getProgress() * 60 * 1000);
            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, sender);
        }
    }

    /**
     * Lookup and creation pass the same intent and request code 0, so both refer to one
     * PendingIntent.
     */
    private PendingIntent createPendingIntent(int flags) {
        Intent intent = createQuitIntent();
        return PendingIntent.getService(getActivity(), 0, intent, flags);
    }

    private Intent createQuitIntent() {
        Intent intent = new Intent(getActivity(), MusicService.class);
        intent.setAction("com.elvarel.media.music.quitservice");
        intent.putExtra("location", 6);
        return intent;
    }

    /**
     * Wraps the text in bold between the duration_enable and minute strings, and does nothing
     * before the label view is inflated.
     */
    private void setLabelText(String text) {
        if (timerLabel != null) {
            timerLabel.setText(Html.fromHtml(getString(R.string.duration_enable) + " <b>" + text + "</b> " + getString(R.string.minute)));
            timerLabel.setSelected(true);
        }
    }

    public void setListener(TimerController listener) {
        this.listener = listener;
    }

    /**
     * Paints the dialog view with a gradient between the selected theme's left and right colors.
     */
    protected void applyTheme(View dialog) {
        if (dialog != null) {
            Theme theme = ThemeManager.getInstance().getSelectedTheme();
            dialog.setBackground(ToastUtils.createGradientDrawable(getActivity(), theme.colorLeft, theme.colorRight));
        }
    }

    /**
     * Holds the timer's end time outside the dialog so it outlives this fragment; 0 means no
     * timer.
     */
    public interface TimerController {
        long getEndTime();

        void setEndTime(long endTime);
    }
}
