package com.elvarel.media.music.utils;

/**
 * Public static fields shared by every caller; they start as null.
 */
public class InterstitialAds {
    public static com.google.android.gms.ads.h interstitialAd1;
    public static com.google.android.gms.ads.h interstitialAd2;
    public static com.google.android.gms.ads.h interstitialAd3;
    public static com.google.android.gms.ads.h interstitialAd4;
    public static com.google.android.gms.ads.h interstitialAd5;
}
