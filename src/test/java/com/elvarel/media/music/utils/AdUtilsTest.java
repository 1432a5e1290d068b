package com.elvarel.media.music.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elvarel.media.music.billing.PurchasePrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen's empty-list ad container gets the shared banner, until the ads are bought. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bannerMovesIntoTheShownScreensContainer() {
        AdView banner = AdUtils.createBanner(context, "unit", new AdListener());
        FrameLayout songsContainer = new FrameLayout(context);
        FrameLayout albumsContainer = new FrameLayout(context);
        AdUtils.addAdView(songsContainer, banner);
        AdUtils.addAdView(albumsContainer, banner);
        assertEquals(0, songsContainer.getChildCount());
        assertSame(albumsContainer, banner.getParent());
        assertEquals(false, AdUtils.adsRemoved);
    }

    @Test
    public void boughtAdsShowNoBannerAndCallBackForThePlaceholder() {
        AdView banner = AdUtils.createBanner(context, "unit", new AdListener());
        PurchasePrefs.setRemoveAdsPurchased(context);
        FrameLayout container = new FrameLayout(context);
        boolean[] placeholderShown = {false};
        AdUtils.addAdView(container, banner, v -> placeholderShown[0] = true);
        assertTrue(AdUtils.adsRemoved);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(placeholderShown[0]);
    }
}
