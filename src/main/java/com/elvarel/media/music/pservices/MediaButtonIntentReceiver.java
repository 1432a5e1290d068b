/*
 * Turns media-button broadcasts into command intents started on MusicService. handleMediaButton
 * maps each key to a command on its first key-down, and plain keys start the service at once.
 * Headset-hook presses are counted in static state and sent through a Handler after a 400 ms
 * window, so one, two or three quick presses become toggle pause, skip or rewind. A partial wake
 * lock is held while a counted press waits, and the handler releases it once no timeout message
 * remains. The static fields are shared by every instance and by direct callers of
 * handleMediaButton.
 */
package com.elvarel.media.music.pservices;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

  public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Created on the first headset press and set back to null when released.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Presses counted in the current window; it holds 0 to 2 between presses, because a third
     * press resets it to 0.
     */
    private static int clickCount = 0;
    /**
     * Event time of the last headset press, in the same uptime milliseconds that
     * KeyEvent.getEventTime returns.
     */
    private static long lastClickTime = 0;

    private static final int MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2;

    // Headset clicks are counted: one toggles pause, two skip, three rewind
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEADSET_DOUBLE_CLICK_TIMEOUT:
                    String command = null;
                    // arg1 carries the click count from when the message was built; it cannot
                    // exceed 3, because the count resets at 3.
                    switch (msg.arg1) {
                        case 2:
                            command = "com.elvarel.media.music.skip";
                            break;
                        case 3:
                            command = "com.elvarel.media.music.rewind";
                            break;
                        case 1:
                            command = "com.elvarel.media.music.togglepause";
                            break;
                    }
                    if (command != null) {
                        // obj holds the Context that received the press.
                        final Context context = (Context) msg.obj;
                        dispatchCommand(context, command);
                    }
                    break;
            }
            // Runs for every message, so the wake lock is dropped once the last pending timeout
            // has been handled.
            tryReleaseWakeLock();
        }
    };

    static void dispatchCommand(final Context context, final String command) {
        startMusicService(context, command);
    }

    /**
     * From Android 8.0 on, a service started from the background must be a foreground service, so
     * startForegroundService is used there and the service must then call startForeground
     * promptly.
     */
    private static void startMusicService(final Context context, final String command) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(command);
        intent.putExtra("location", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A handled button aborts an ordered broadcast so that lower-priority receivers do not act
        // on it too.
        if (handleMediaButton(context,intent)) {
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

    static void tryReleaseWakeLock() {
        releaseWakeLockIfIdle();
    }

    /**
     * Returns true only for a recognised key's first ACTION_DOWN. Key-ups, auto-repeats, unknown
     * keys and intents without a KeyEvent return false and send nothing.
     */
    public static boolean handleMediaButton(final Context context, final Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {
                final int keycode = event.getKeyCode();
                final int action = event.getAction();
                final long eventtime = event.getEventTime();

                String command = null;
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        command = "com.elvarel.media.music.skip";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        command = "com.elvarel.media.music.rewind";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        command = "com.elvarel.media.music.stop";
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        command = "com.elvarel.media.music.togglepause";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        command = "com.elvarel.media.music.play";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // A state extra that is true or missing pauses; only an explicit false
                        // turns this key into play.
                        if (intent.getBooleanExtra("state", true)) {
                            command = "com.elvarel.media.music.pause";
                        } else {
                            command = "com.elvarel.media.music.play";
                        }
                        break;
                    default:
                        break;
                }
                if (command != null) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (event.getRepeatCount() == 0) {
                            // Only consider the first event in a sequence, not the repeat events
                            if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                                // Presses 400 ms or more apart start a new count. Example: presses
                                // at 0 ms and 250 ms give a count of 2, and a further press at 800
                                // ms restarts the count at 1.
                                if (eventtime - lastClickTime >= 400) {
                                    clickCount = 0;
                                }

                                clickCount += 1;

                                // Each press replaces the pending timeout, so only the last press
                                // in a burst is dispatched, carrying the final count.
                                handler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT);

                                // Example: with two presses 300 ms apart, the second removes the
                                // first message (count 1), and its own message (count 2) fires 400
                                // ms later and sends skip.
                                final Message msg = handler.obtainMessage(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT, clickCount, 0, context);
                                long delay = 400;

                                if (clickCount >= 3) { // a third click is dispatched without waiting
                                    delay = 0;
                                }

                                if (clickCount >= 3) { // reset count for 3 consecutive clicks
                                    clickCount = 0;
                                }

                                lastClickTime = eventtime;

                                acquireWakeLockAndSend(context, msg, delay);
                            } else {
                                startMusicService(context, command);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The lock stays held while a timeout is still queued, so the device remains awake until that
     * press is dispatched.
     */
    private static void releaseWakeLockIfIdle() {
        if (!handler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)) {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * The lock is not reference counted, so repeated acquire calls share one hold that a single
     * release ends; acquire(10000) also caps each hold at 10 seconds.
     */
    private static void acquireWakeLockAndSend(final Context context, final Message msg, final long delay) {
        if (wakeLock == null) {
            Context appContext = context.getApplicationContext();
            PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Phonograph headset button");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }
}
