/*
 * Stores whether the remove-ads item was bought as one boolean in an app-private SharedPreferences
 * file; reads default to false, and the flag can only be set to true.
 */
package com.elvarel.media.music.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchasePrefs {

    public static boolean isRemoveAdsPurchased(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("toh_voice_record_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("remove_ads_purchased", false);
    }

    public static void setRemoveAdsPurchased(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("toh_voice_record_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("remove_ads_purchased", true);
        // apply writes to disk in the background, but isRemoveAdsPurchased sees the new value at
        // once.
        editor.apply();
    }

}
