/*
 * Keeps the fixed list of themes and the one in effect, backed by a JSON string in shared
 * preferences. getSelectedTheme loads the stored theme once and caches it, while setSelectedTheme
 * updates the cache and storage together. The last entry, theme_random, is never the theme in
 * effect. Choosing or loading it resolves to one of the other entries.
 */
package com.elvarel.media.music.ui.theme;

import com.elvarel.media.music.BaseApplication;
import com.elvarel.media.music.R;
import com.elvarel.media.music.ui.settings.AppSettings;
import com.google.gson.GsonBuilder;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ThemeManager instance;

    /**
     * Colors are R.color resource IDs; the random entry uses -1 since it has no colors of its own.
     */
    private List<Theme> themes = new ArrayList<Theme>() {{
        add(new Theme("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right));
        add(new Theme("theme_1", R.color.theme_1_left, R.color.theme_1_right, R.color.theme_1_right));
        add(new Theme("theme_2", R.color.theme_2_left, R.color.theme_2_right, R.color.theme_2_right));
        add(new Theme("theme_3", R.color.theme_3_left, R.color.theme_3_right, R.color.theme_3_right));
        add(new Theme("theme_4", R.color.theme_4_left, R.color.theme_4_right, R.color.theme_4_right));
        add(new Theme("theme_5", R.color.theme_5_left, R.color.theme_5_right, R.color.theme_5_right));
        add(new Theme("theme_6", R.color.theme_6_left, R.color.theme_6_right, R.color.theme_6_right));
        add(new Theme("theme_7", R.color.theme_7_left, R.color.theme_7_right, R.color.theme_7_right));
        add(new Theme("theme_8", R.color.theme_8_left, R.color.theme_8_right, R.color.theme_8_right));
        add(new Theme("theme_9", R.color.theme_9_left, R.color.theme_9_right, R.color.theme_9_right));
        add(new Theme("theme_11", R.color.theme_11_left, R.color.theme_11_right, R.color.theme_11_right));
        add(new Theme("theme_12", R.color.theme_12_left, R.color.theme_12_right, R.color.theme_12_right));
        add(new Theme("theme_13", R.color.theme_13_left, R.color.theme_13_right, R.color.theme_13_right));
        add(new Theme("theme_14", R.color.theme_14_left, R.color.theme_14_right, R.color.theme_14_right));
        // Must stay last, because random picks draw from indices below size - 1, which excludes
        // this entry.
        add(new Theme("theme_random", -1, -1, -1));
    }};

    private Theme selectedTheme;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public Theme getSelectedTheme() {
        if (selectedTheme == null) {
            // Runs only while the cache is empty. With nothing stored, the default JSON of the
            // first theme yields theme_0.
            selectedTheme = new GsonBuilder().create().fromJson(SharedPreference.getString(AppSettings.wrapContext(BaseApplication.instance), "com.elvarel.media.musicTHEME_NEWSELECTED", new GsonBuilder().create().toJson(themes.get(0))), Theme.class);
            if (selectedTheme.name.equals("theme_random")) {
                // With 15 entries, nextInt(14) yields 0 to 13, which is one of theme_0 through
                // theme_14.
                selectedTheme = themes.get(new Random().nextInt(themes.size() - 1));
            }
        }
        return selectedTheme;
    }

    public void setSelectedTheme(Theme theme) {
        selectedTheme = theme;
        if (theme.name.equals("theme_random")) {
            selectedTheme = themes.get(new Random().nextInt(themes.size() - 1));
        }
        // The theme passed in is stored, not the resolved pick. A stored theme_random therefore
        // yields a fresh random theme on each new load, while the current session keeps this pick.
        SharedPreference.setString(AppSettings.wrapContext(BaseApplication.instance), "com.elvarel.media.musicTHEME_NEWSELECTED", new GsonBuilder().create().toJson(theme));
    }
}
