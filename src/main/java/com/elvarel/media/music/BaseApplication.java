/*
 * Sets up process-wide state when the app process starts: it stores the application in a static
 * Context, opens the local database through DatabaseManager, registers the lock-screen receiver
 * only when that preference is on, starts the Mobile Ads SDK with an empty completion callback,
 * and then runs initStorage. Later configuration changes reapply the app settings.
 */
package com.elvarel.media.music;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import c.d.b.a.i;

import com.elvarel.media.music.library.DatabaseManager;
import com.elvarel.media.music.library.prefs.shared.AppPreferences;
import com.elvarel.media.music.ui.lockscreen.LockScreenManager;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.utility.DebugLog;

import java.io.File;

public class BaseApplication extends MultiDexApplication {

    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.DEBUG = false;
        // Assigned before every other setup step, so instance is already non-null for everything
        // that runs later in onCreate.
        BaseApplication.instance = this;
        DatabaseManager.getInstance().init(getApplicationContext());
        // The preference defaults to false, so on a fresh install no receiver is registered until
        // the user turns it on.
        if (AppPreferences.isPlayLockscreenEnabled(this))
            LockScreenManager.registerLockScreenReceiver(this);

        // AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        initStorage();
    }

    private void initStorage(){
        i.a(this, "YOUR_SEND_ANYWHERE_API_KEY");
        // The folder is SendAnywhere directly under the external storage root.
        i.a(this).a(new File(Environment.getExternalStorageDirectory(), "SendAnywhere"));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        i.a();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the superclass has handled the change, on every configuration change such as
        // a rotation or locale switch.
        AppSettings.applyConfiguration(this);
    }
}
