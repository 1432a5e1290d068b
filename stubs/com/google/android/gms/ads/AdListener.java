// Stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads): ad events, all empty
// by default.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
