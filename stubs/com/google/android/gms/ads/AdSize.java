// Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads): the banner sizes AdUtils
// asks for. Nothing is ever shown at them.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) {
    }
}
