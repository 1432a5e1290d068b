package com.elvarel.media.music.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * The language chosen in the settings: "auto" follows the system, any other code is a key of
 * R.array.key_language_support such as "vi" or "pt-BR".
 */
public class AppSettings {
    private static final String LANGUAGE_KEY = "com.elvarel.media.musicLANGUAGE";

    public static String getLanguage(Context context) {
        return SharedPreference.getString(context, LANGUAGE_KEY, "auto");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreference.setString(context, LANGUAGE_KEY, language);
    }

    private static Locale getLocale(Context context) {
        String language = getLanguage(context);
        if ("auto".equals(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        String[] info = language.split("-");
        return info.length > 1 ? new Locale(info[0], info[1]) : new Locale(language);
    }

    /**
     * Applies the chosen language to the context's own resources too, so a call made for its
     * side effect (onCreate, onConfigurationChanged) also takes effect.
     */
    public static Context wrapContext(Context context) {
        applyConfiguration(context);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        return context.createConfigurationContext(configuration);
    }

    public static void applyConfiguration(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
