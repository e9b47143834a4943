/*
 * Checks the ad loaders' network order and loading. AdOrder builds a list of network codes from an
 * order number and a preference in ad_settings that AdSdkInitializer.initialize reads. A loader is
 * built from a key, two unit ids and an order, calls loadNext and is then passed to the static
 * load, and settle waits for the result by idling the main looper. Results are kept per key: a
 * pending result is shared with a later loader of the same key, while a timeout is not kept, so a
 * retry with that key loads again.
 */
package com.taltevia.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import io.reactivex.observers.TestObserver;

/** Network order, fall-through, failure (not kept in the cache), rating and the shared pending result. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idles at most 100 times and stops at the first value or error; an observer that is still
     * empty is returned as it is, so the caller's assertions fail.
     */
    private static <T> TestObserver<T> settle(TestObserver<T> observer) {
        for (int i = 0; i < 100 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    @Test
    public void facebookComesFirstOnlyForOrderOneWhenPreferred() {
        // Order 1 gives [1, 2] for every ad kind, and order 2 reverses it to [2, 1].
        assertEquals(Arrays.asList(1, 2), AdOrder.buildBannerOrder(1));
        assertEquals(Arrays.asList(1, 2), AdOrder.buildInterstitialOrder(1));
        assertEquals(Arrays.asList(1, 2), AdOrder.buildSizedBannerOrder(1));
        assertEquals(Arrays.asList(2, 1), AdOrder.buildBannerOrder(2));

        // commit writes synchronously, so initialize reads the changed preference.
        context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("facebook_preferred", false).commit();
        AdSdkInitializer.initialize(context);
        // With the preference off, order 1 gives [2, 1], the same as order 2.
        assertEquals(Arrays.asList(2, 1), AdOrder.buildBannerOrder(1));
    }

    @Test
    public void aFailedNetworkFallsThroughToTheNextWithTheRating() {
        // Order 1: Facebook first, which fails on an empty placement id; AdMob then fills.
        BannerAdLoader loader = new BannerAdLoader(context, "FALL_THROUGH", "", "admob-unit", 1);
        loader.setRating(ContentRating.PG);
        loader.loadNext();
        // On success load emits the loader itself, hence assertSame.
        TestObserver<BannerAdLoader> observer = settle(BannerAdLoader.load(loader).test());
        assertSame(loader, observer.values().get(0));
        AdView ad = (AdView) loader.getView();
        // The AdView's first child is a TextView that carries the rating set above.
        assertEquals("Ad (PG)", ((TextView) ((ViewGroup) ad).getChildAt(0)).getText().toString());
    }

    @Test
    public void everyNetworkFailingEndsInTimeoutWhichIsNotKeptForTheNextLoad() {
        // Both unit ids are empty, so every network fails and load ends in TimeoutException.
        BannerAdLoader banner = new BannerAdLoader(context, "RETRY_BANNER", "", "", 1);
        banner.loadNext();
        settle(BannerAdLoader.load(banner).test()).assertError(TimeoutException.class);
        // Same key but non-empty ids: a kept failure would repeat the error, so a value here shows
        // that the timeout was dropped.
        BannerAdLoader bannerAgain = new BannerAdLoader(context, "RETRY_BANNER", "fb", "admob", 1);
        assertSame(bannerAgain, settle(BannerAdLoader.load(bannerAgain).test()).values().get(0));

        SizedBannerAdLoader sized = new SizedBannerAdLoader(context, "RETRY_SIZED", "", "", 2,
                NativeAdView.Type.HEIGHT_300, AdSize.MEDIUM_RECTANGLE);
        sized.loadNext();
        settle(SizedBannerAdLoader.load(sized).test()).assertError(TimeoutException.class);
        SizedBannerAdLoader sizedAgain = new SizedBannerAdLoader(context, "RETRY_SIZED", "fb", "admob", 2,
                NativeAdView.Type.HEIGHT_300, AdSize.MEDIUM_RECTANGLE);
        assertSame(sizedAgain, settle(SizedBannerAdLoader.load(sizedAgain).test()).values().get(0));

        InterstitialAdLoader interstitial = new InterstitialAdLoader(context, "RETRY_INTERSTITIAL", "", "", 2);
        interstitial.loadNext();
        settle(InterstitialAdLoader.load(interstitial).test()).assertError(TimeoutException.class);
        InterstitialAdLoader interstitialAgain = new InterstitialAdLoader(context, "RETRY_INTERSTITIAL", "fb", "admob", 2);
        assertSame(interstitialAgain, settle(InterstitialAdLoader.load(interstitialAgain).test()).values().get(0));
    }

    @Test
    public void aPendingResultIsSharedPerKey() {
        SizedBannerAdLoader first = new SizedBannerAdLoader(context, "SHARED", "fb", "admob", 2,
                NativeAdView.Type.HEIGHT_300, AdSize.MEDIUM_RECTANGLE);
        first.loadNext();
        SizedBannerAdLoader second = new SizedBannerAdLoader(context, "SHARED", "fb", "admob", 2,
                NativeAdView.Type.HEIGHT_300, AdSize.MEDIUM_RECTANGLE);
        // The second load starts no request: it gets the first loader's result.
        assertSame(first, settle(SizedBannerAdLoader.load(second).test()).values().get(0));
        // The second loader never loaded, so it has no view; the ad view belongs to the first
        // loader.
        assertNull(second.getView());
        assertTrue(first.getView() instanceof AdView);
    }
}
