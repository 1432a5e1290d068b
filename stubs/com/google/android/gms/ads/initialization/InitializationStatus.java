// Stand-in for the Google Mobile Ads SDK's InitializationStatus (play-services-ads); the app
// only receives it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
