package com.elvarel.media.music.utils;

import com.google.android.gms.ads.AdView;

/**
 * Public static fields shared by every caller; they start as null.
 */
public class InterstitialAds {
    public static AdView interstitialAd1;
    public static AdView interstitialAd2;
    public static AdView interstitialAd3;
    public static AdView interstitialAd4;
    public static AdView interstitialAd5;
}
