/*
 * Holds five shared AdView references as mutable static fields, reachable anywhere without an
 * instance.
 */
package com.elvarel.media.music.utils;

import com.google.android.gms.ads.AdView;

public class InterstitialAds {
    public static AdView bottomBanner;
    public static AdView playerBanner;
    public static AdView lockScreenBanner;
    public static AdView emptyListBanner;
    public static AdView exitDialogBanner;
}
