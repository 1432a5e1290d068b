/*
 * Runs the custom lock screen as a service that draws a full-screen window over other apps.
 * onCreate inflates and wires the layout, adds the windows through showOverlays, and 250 ms later
 * inserts a LockScreenView that holds the player controls. A per-minute time-tick receiver keeps
 * the clock current. Swiping the layout open, or the view's open-app action, calls onUnlock, which
 * stops the service; onDestroy then removes the windows and unregisters the receiver. On O and
 * later, onStartCommand moves the service to the foreground with an ongoing notification.
 */
package com.elvarel.media.music.ui.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.elvarel.media.music.utils.InterstitialAds;
import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenService extends Service implements LockScreenCallback {

    /**
     * On M and later it returns false without adding any window when overlay permission is
     * missing. Otherwise the result is whether showOverlays managed to add its windows.
     */
    private boolean canShowOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                return false;
            } else {
                return showOverlays();
            }
        }
        return showOverlays();
    }

    private void bindViews() {
        container = rootView.findViewById(R.id.fr_music_lock_screen);
        FrameLayout frAds = rootView.findViewById(R.id.fr_ads_lock_screen);
        mainLayout = rootView.findViewById(R.id.rl_main_lock_screen);
        swipeLayout = rootView.findViewById(R.id.view_swipe_lock_screen);
        ImageView ivBlur = rootView.findViewById(R.id.iv_background_blur_lock_screen);
        slideHintText = rootView.findViewById(R.id.tv_slide_right_to_unlock);
        timeText = rootView.findViewById(R.id.tv_time);
        timeUnitText = rootView.findViewById(R.id.tv_time_unit);
        dateText = rootView.findViewById(R.id.tv_date);

        setupSwipeLayout();
        updateTime();

        // Setting even an empty listener makes the container clickable, so taps on it are consumed
        // there.
        container.setOnClickListener(view -> {

        });
    }

    /**
     * Only a drag from the left edge is enabled, pulling out the view iv_bottom_swipe_layout.
     * Reaching the open state counts as unlocking.
     */
    private void setupSwipeLayout() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        slideHintText.setColors(textColors);

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int left, int top) {
                // Fade the lock screen out while it is dragged away
                if (left > 0) {
                    // Alpha falls linearly with the offset: at left 250 it is (500 - 250) / 500 =
                    // 0.5, and it reaches 0 at left 500.
                    mainLayout.setAlpha((500 - left) / 500f);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                onUnlock();
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // A drag released before opening snaps back, so full opacity is restored here.
                mainLayout.setAlpha(1f);
            }
        });
    }

    /**
     * Adds two windows: a zero-sized, non-focusable overlay view first, then the full-screen
     * layout, whose flags are 0 so it takes focus and touches. Any exception is logged, stops the
     * service and returns false.
     */
    public boolean showOverlays() {
        DebugLog.loge("displayOverdraw");

        try {
            // From O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases get
            // the system overlay and alert types.
            int typeOverlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            WindowManager.LayoutParams paramsOverlay = new WindowManager.LayoutParams(0, 0, typeOverlay, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            windowManager.addView(overlayView, paramsOverlay);

            int typeRoot = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            WindowManager.LayoutParams paramsRoot = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, typeRoot, 0, PixelFormat.TRANSLUCENT);
            windowManager.addView(rootView, paramsRoot);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            stopSelf();
            return false;
        }
    }

    /**
     * Chooses 12- or 24-hour display from the system time format. A formatted time with a space,
     * such as "3:05 PM", gives "03:05" plus a visible "PM" unit, while "15:05" gives "15:05" with
     * the unit hidden. The dateText check makes this a no-op before the views are bound.
     */
    public void updateTime() {
        if (dateText != null) {
            String sTime = DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis()).trim();
            if (sTime.contains(" ")) {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm"));
                timeUnitText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "a"));
                timeUnitText.setVisibility(View.VISIBLE);
            } else {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
                timeUnitText.setVisibility(View.GONE);
            }
            dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
        }
    }

    /**
     * Registered in onCreate for ACTION_TIME_TICK, which the system sends once a minute and
     * delivers only to receivers registered at runtime.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources the service loads, including the inflated layouts, come through the context
        // returned by AppSettings.wrapContext.
        super.attachBaseContext(AppSettings.wrapContext(base));
    }

    private WindowManager windowManager;
    private View overlayView;
    private View rootView;
    private Context context;

    private FrameLayout container;
    private RelativeLayout mainLayout;
    private RainbowTextView slideHintText;
    private TextView timeText, timeUnitText, dateText;
    private SwipeLayout swipeLayout;
    private LockScreenView lockScreenView;

    private TimeTickReceiver timeTickReceiver;
    /**
     * Colour cycle given to the rainbow slide-to-unlock hint in setupSwipeLayout.
     */
    private int[] textColors = new int[]{
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#a4e8e8e0"),
            Color.parseColor("#7d7d7d")
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.wrapContext(this);
        context = this;
        overlayView = new View(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated and bound before the overlay check, because showOverlays adds rootView to the
        // window manager.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_lock_screen, null);
        bindViews();

        // Returning here leaves timeTickReceiver and lockScreenView null, which onDestroy checks
        // before unregistering or destroying them.
        if (!canShowOverlay()) {
            DebugLog.loge("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
            return;
        }

        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14) {
            rootView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
        } else if (Build.VERSION.SDK_INT >= 14) {
            // Hides the status and navigation bars; the sticky immersive flag lets an edge swipe
            // show them briefly before they hide again.
            rootView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Runs on the main thread 250 ms after the windows are added; the service is passed as the
        // LockScreenCallback so the view's open-app action can unlock.
        new Handler().postDelayed(() -> {
            lockScreenView = new LockScreenView(context, LockScreenService.this);
            container.addView(lockScreenView);
            onLockShown();
        }, 250);

        timeTickReceiver = new TimeTickReceiver();
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        DebugLog.loge("Lock screen service destroy");
        if (lockScreenView != null) lockScreenView.onDestroy();
        if (timeTickReceiver != null) context.unregisterReceiver(timeTickReceiver);

        // removeView throws for a view that was never attached, which happens when showOverlays
        // failed part way; such errors are ignored.
        try {
            if (rootView != null && windowManager != null) {
                windowManager.removeView(rootView);
            }
            if (overlayView != null && windowManager != null) {
                windowManager.removeView(overlayView);
            }

        } catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification posted by startForegroundNotification.
            stopForeground(true);
        }
        super.onDestroy();
    }

    private void onLockShown() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.loge("LockScreenService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate again, re-adding the windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        return START_STICKY;
    }

    /**
     * Foreground services on O and later need a notification on a channel. Recreating an existing
     * channel id does not add a second channel, and reusing id 1111 keeps a single notification.
     */
    private void startForegroundNotification() {
        String CHANNEL_ID = "weather_lock_screen";
        Notification.Builder notification = new Notification.Builder(this, CHANNEL_ID)
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.setting_play_lockscree))
                .setSmallIcon(R.mipmap.app_icon)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(CHANNEL_ID);
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "Lock Screen Service",
                NotificationManager.IMPORTANCE_DEFAULT);

        channel.setDescription("Lock Screen Service");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        startForeground(1111, notification.build());
    }

    @Override
    public void onUnlock() {
        DebugLog.loge("onUnlock");
        // The banner lives in a static field on InterstitialAds, so it is destroyed and cleared
        // before the service stops itself.
        if (InterstitialAds.lockScreenBanner != null) {
            InterstitialAds.lockScreenBanner.destroy();
            InterstitialAds.lockScreenBanner = null;
        }
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
