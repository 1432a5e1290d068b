/*
 * Keeps the list of excluded folder paths as one JSON array string in shared preferences. All
 * three methods use the same preference key: adding and removing each read the whole array, change
 * it in memory and write the full text back, and getExcludedFolders reads it into a list of
 * strings. A null context or folder makes every method do nothing, and getExcludedFolders then
 * returns an empty list.
 */
package com.elvarel.media.music.actions;

import android.content.Context;

import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcludedFolderStore {
    public static void addExcludedFolder(Context context, String folder) {
        if (context != null && folder != null) {
            // A missing value defaults to "[]", so the first add starts from an empty array
            // instead of failing to parse.
            String folderBlacklist = SharedPreference.getString(context, "com.elvarel.media.musicEXCLUDE_FOLDERS", "[]");
            try {
                JSONArray folderList = new JSONArray(folderBlacklist);
                // Appends without checking for an existing entry, so the same path can be stored
                // twice; removeExcludedFolder then drops every copy.
                folderList.put(folder);
                SharedPreference.setString(context, "com.elvarel.media.musicEXCLUDE_FOLDERS", folderList.toString());
            } catch (JSONException e) {
                DebugLog.loge(e);
            }
        }
    }

    public static void removeExcludedFolder(Context context, String folder) {
        if (context != null && folder != null) {
            String folderBlacklist = SharedPreference.getString(context, "com.elvarel.media.musicEXCLUDE_FOLDERS", "[]");
            try {
                JSONArray folderList = new JSONArray(folderBlacklist);
                // Builds a new array of the entries to keep rather than removing in place, so each
                // index in the loop still matches the original array.
                JSONArray updatedFolderList = new JSONArray();
                for(int i=0;i<folderList.length();i++){
                    // Each stored element is compared with equals against the given path, so only
                    // exact, case-sensitive matches are dropped.
                    if(!folderList.get(i).equals(folder))
                        updatedFolderList.put(folderList.get(i));
                }
                SharedPreference.setString(context, "com.elvarel.media.musicEXCLUDE_FOLDERS", updatedFolderList.toString());
            } catch (JSONException e) {
                DebugLog.loge(e);
            }
        }
    }


    public static List<String> getExcludedFolders(Context context) {
        List<String> plist = new ArrayList<>();
        if (context != null) {
            String folderBlacklist = SharedPreference.getString(context, "com.elvarel.media.musicEXCLUDE_FOLDERS", "[]");

            try {
                JSONArray folderList = new JSONArray(folderBlacklist);
                for (int i = 0; i < folderList.length(); ++i) {
                    DebugLog.loge("folder: " + folderList.getString(i));
                    plist.add(folderList.getString(i));
                }
            } catch (JSONException e) {
                // If the stored text does not parse, the list stays empty; if reading an entry
                // fails partway, the entries read before it are still returned.
                e.printStackTrace();
            }
        }

        return plist;
    }
}
