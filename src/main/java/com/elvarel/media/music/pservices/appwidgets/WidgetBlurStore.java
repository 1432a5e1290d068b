/*
 * Keeps per-widget blur settings as one JSON array of WidgetBlur objects in a single
 * shared-preference string, reached through a lazily created shared instance. saveBlur rewrites
 * the whole array after updating or appending one entry, and findBlur scans the array for a widget
 * id.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.content.Context;

import com.elvarel.media.music.data.models.WidgetBlur;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetBlurStore {
    private static WidgetBlurStore instance;

    public static WidgetBlurStore getInstance() {
        if (instance == null) {
            instance = new WidgetBlurStore();
        }
        return instance;
    }

    public void saveBlur(Context context, WidgetBlur widgetBlur) {
        Gson gson = new GsonBuilder().create();
        String json = null;
        boolean found = false;
        List<WidgetBlur> items = new ArrayList<>();
        try {
            // When nothing is stored, fromJson returns null and Arrays.asList throws. That
            // exception, or a parse failure, is caught and leaves the list empty, so only the new
            // entry is written.
            items.addAll(Arrays.asList(gson.fromJson(SharedPreference.getString(context, "com.elvarel.media.musicNEW_WIDGET_SELECTED2", null), WidgetBlur[].class)));
            for (WidgetBlur wb : items) {
                // A matching entry is changed in place. The first match wins, and any later
                // entries with the same id are left untouched.
                if (wb.id == widgetBlur.id) {
                    wb.opacity = widgetBlur.opacity;
                    wb.isRound = widgetBlur.isRound;
                    found = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!found) {
            items.add(widgetBlur);
        }
        json = gson.toJson(items);
        SharedPreference.setString(context, "com.elvarel.media.musicNEW_WIDGET_SELECTED2", json);
    }

    public WidgetBlur findBlur(Context context, int appWidgetId) {
        Gson gson = new GsonBuilder().create();
        try {
            for (WidgetBlur wb : Arrays.asList(gson.fromJson(SharedPreference.getString(context, "com.elvarel.media.musicNEW_WIDGET_SELECTED2", null), WidgetBlur[].class))) {
                if (wb.id == appWidgetId) {
                    return wb;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When there is no stored entry or the store can't be read, the default is full opacity
        // and square corners.
        return new WidgetBlur(appWidgetId, 1.0f, false);
    }
}
