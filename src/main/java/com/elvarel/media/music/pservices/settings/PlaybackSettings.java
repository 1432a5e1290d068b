package com.elvarel.media.music.pservices.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player settings kept apart from the app's preferences.
 */
public class PlaybackSettings {
    private static PlaybackSettings instance;
    private final SharedPreferences preferences;

    private PlaybackSettings(Context context) {
        preferences = context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PlaybackSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackSettings(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether the next song is prepared ahead so it starts without a gap; off by default. */
    public boolean isGaplessPlayback() {
        return preferences.getBoolean("gapless_playback", false);
    }
}
