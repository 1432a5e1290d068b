/*
 * Stand-in for the file-transfer SDK's global entry point (shrunk name c.d.b.a.i): keeps the
 * application context, the API key and the folder that received files are saved to, which the
 * receiver c.d.a.a.i reads. It makes no network connection.
 */
package c.d.b.a;

import android.content.Context;

import java.io.File;

public class i {
    private static i instance;

    private final Context context;
    private final String apiKey;
    private File downloadFolder;

    private i(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    /** Initialises the SDK with the app's API key. */
    public static void a(Context context, String apiKey) {
        instance = new i(context, apiKey);
    }

    /** The SDK's settings, initialised on first use. */
    public static i a(Context context) {
        if (instance == null) {
            a(context, null);
        }
        return instance;
    }

    /** Releases the SDK. */
    public static void a() {
        instance = null;
    }

    /** Sets the folder that received files are saved to. */
    public void a(File folder) {
        downloadFolder = folder;
    }

    /** The folder that received files are saved to, or null if none is set. */
    public File downloadFolder() {
        return downloadFolder;
    }
}
