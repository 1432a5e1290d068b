package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.media.MediaStoreProvider;

/**
 * The host's part of a device, for the start command and the tests: music files in the device's
 * music folder, the media store that indexes them, permissions granted as a user would, the
 * platform player's media info, and time passing on the main looper. No app logic.
 */
public final class Device {
    private static final int RATE = 8000;
    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static final List<Runnable> shutdown = new ArrayList<>();
    private static Application servicesApp;
    private static ActivityController<?> foreground;

    private Device() {
    }

    /** Writes a tagged WAV (silence) of the given length, as test audio. */
    public static File writeSong(File dir, String fileName, String title, String artist, String album, int seconds)
            throws Exception {
        int dataSize = RATE * 2 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        out.write(new byte[dataSize]);
        dir.mkdirs();
        File file = new File(dir, fileName);
        Files.write(file.toPath(), out.toByteArray());
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        audio.commit();
        return file;
    }

    /** The device's music folder, in the storage root as on a device (the sandbox puts its public folders elsewhere). */
    public static File musicFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
    }

    /**
     * Registers the media store, copies the files into the music folder, lets the media store
     * index them and tells the platform player their length. Returns the copies.
     */
    public static File[] install(File... files) throws IOException {
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File[] copies = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            File copy = new File(musicFolder(), files[i].getName());
            copy.getParentFile().mkdirs();
            Files.copy(files[i].toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            store.scan(copy);
            playable(copy);
            copies[i] = copy;
        }
        return copies;
    }

    /** Gives the platform player the media info of a file: its length in ms. */
    public static void playable(File file) {
        long ms = 0;
        try {
            ms = AudioFileIO.read(file).getAudioHeader().getTrackLength() * 1000L;
        } catch (Exception e) {
            // not audio that the tag reader knows: the player gets a zero length
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) ms, 0));
    }

    /** Grants the storage permissions, as the user does in the permission dialog. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Answers the activity's last permission request as the user does in the system dialog: grants
     * or refuses what it asked for, and the system hands the answer back to the activity.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Lets the app draw over other apps, as the user allows in the system settings. */
    public static void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Starts the launcher activity from the manifest, as the home screen does. */
    public static <T extends Activity> T launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * Places a widget of the provider as the launcher does: binds a new widget id, then opens for
     * it the configure activity that the provider's info names. Returns that activity.
     */
    public static <T extends Activity> T placeWidget(Class<? extends AppWidgetProvider> provider, int layoutId)
            throws Exception {
        Application app = boot();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layoutId);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider),
                PackageManager.GET_META_DATA);
        XmlResourceParser info = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (info.next() != XmlPullParser.START_TAG) {
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return start(intent);
    }

    /** Starts the activity that the intent names, once the manifest declares it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Application app = boot();
        Class<T> type = (Class<T>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shutdown.add(() -> controller.pause().stop().destroy());
        foreground = controller;
        return controller.setup().visible().get();
    }

    /** The activity last launched, or the one that replaced it when it was recreated. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T foreground() {
        return (T) foreground.get();
    }

    /**
     * A new test is a new boot of the device: what the last one left running (its activities and
     * services, which hold the app's static registrations) is shut down first.
     */
    private static Application boot() {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesApp != app) {
            for (Runnable step : shutdown) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // already gone with the last test's process
                }
            }
            shutdown.clear();
            services.clear();
            servicesApp = app;
            // As on a device, unbinding does not tell the app that the service is gone.
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        }
        return app;
    }

    /**
     * The running instance of a service, created as the system does on first start or bind; its
     * binder is what bindService hands to the app from then on.
     */
    @SuppressWarnings("unchecked")
    public static <S extends Service> S service(Class<S> type) {
        Application app = boot();
        Service service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type).create().get();
            services.put(type, service);
            shutdown.add(service::onDestroy);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    service.onBind(new Intent(app, type)));
        }
        return (S) service;
    }

    /** Hands each intent that the app started a service with to that service, as the system does. */
    @SuppressWarnings("unchecked")
    public static void deliverStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            service(type).onStartCommand(intent, 0, 1);
        }
    }

    /** The texts that a person sees on screen under this view, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Lets time pass: the main looper's clock moves on while background threads and services run. */
    public static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliverStartedServices();
            Thread.sleep(20);
        }
        // Then waits, without moving the clock, until background work has stopped posting to
        // the main looper for a while, however slow the machine.
        for (int quiet = 0, waited = 0; quiet < 4 && waited < 5000; waited += 50) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
                deliverStartedServices();
            }
            Thread.sleep(50);
        }
    }
}
