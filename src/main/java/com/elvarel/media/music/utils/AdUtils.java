package com.elvarel.media.music.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvarel.media.music.R;
import com.elvarel.media.music.billing.PurchasePrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Creates banners and the interstitial, and puts a banner into a screen's container. adsRemoved
 * follows the purchase recorded by BillingManager: once ads are bought, nothing is loaded or shown.
 */
public class AdUtils {
    public static boolean adsRemoved;

    private static boolean refreshAdsRemoved(Context context) {
        adsRemoved = PurchasePrefs.isRemoveAdsPurchased(context);
        return adsRemoved;
    }

    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        return createAdView(context, adUnitId, AdSize.BANNER, listener);
    }

    public static AdView createMediumBannerAd(Context context, String adUnitId, AdListener listener) {
        return createAdView(context, adUnitId, AdSize.MEDIUM_RECTANGLE, listener);
    }

    private static AdView createAdView(Context context, String adUnitId, AdSize adSize, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        if (refreshAdsRemoved(context)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }
        return adView;
    }

    public static InterstitialAd loadInterstitialAd(Context context, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_id));
        interstitialAd.setAdListener(listener);
        if (!refreshAdsRemoved(context)) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return interstitialAd;
    }

    /**
     * Moves the banner from any previous parent into the container. A null container does nothing.
     */
    public static void addAdView(ViewGroup container, AdView adView) {
        addAdView(container, adView, null);
    }

    /**
     * onNoAd runs, with the container, when there is no banner to show or ads are removed.
     */
    public static void addAdView(ViewGroup container, AdView adView, View.OnClickListener onNoAd) {
        if (container == null) {
            return;
        }
        if (adView == null || refreshAdsRemoved(container.getContext())) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            container.removeAllViews();
            if (onNoAd != null) {
                onNoAd.onClick(container);
            }
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
