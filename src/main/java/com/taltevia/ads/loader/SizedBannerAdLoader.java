/*
 * Loads one banner of a caller-chosen size, trying the sources from AdOrder in turn: for 1, a
 * Facebook native ad rendered from a NativeAdView.Type template; for 2, an AdMob view of a given
 * AdSize. The static load starts that chain unless the cache key's request began less than ten
 * minutes ago. It returns a ReplaySubject that emits this loader on success, or a TimeoutException
 * once every source failed. Two static maps, shared by all instances, hold that subject and its
 * start time per key. After a load, getView supplies a view for whichever source succeeded.
 */
package com.taltevia.ads.loader;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class SizedBannerAdLoader {

    /**
     * Keyed by cacheKey. While an entry is fresh, another loader with the same key receives this
     * subject rather than its own.
     */
    private static Map<String, ReplaySubject<SizedBannerAdLoader>> cachedLoaders = new HashMap<>();
    /**
     * Milliseconds at which loadNext last stored the key's subject, checked by isCacheValid.
     */
    private static Map<String, Long> loadTimes = new HashMap<>();

    private final Context context;

    private final String facebookPlacementId;
    private final String adMobUnitId;
    /**
     * Mutable list from AdOrder; loadNext removes its head on each attempt.
     */
    private final List<Integer> order;
    /**
     * Read only when getView renders the Facebook native ad.
     */
    private final NativeAdView.Type facebookAdSize;
    /**
     * Applied to the AdMob view in place of a fixed banner size.
     */
    private final AdSize adMobAdSize;

    private final String cacheKey;
    /**
     * Replays its value, so subscribers arriving after the load still receive this loader.
     */
    private ReplaySubject<SizedBannerAdLoader> pending;

    /**
     * Holds the loaded native ad, not a view; getView builds the view from it.
     */
    private NativeAd facebookBanner;
    private AdView adMobBanner;

    private AdCloseListener listener;

    /**
     * 0 until a source loads, then 1 for Facebook or 2 for AdMob.
     */
    private int loadedSource;

    private ContentRating rating;

    public SizedBannerAdLoader(Context context, String cacheKey,
                               String facebookPlacementId,
                               String adMobUnitId,
                               int adOrder,
                               NativeAdView.Type facebookAdSize,
                               AdSize adMobAdSize) {

        pending = ReplaySubject.create();

        // Only the application context is kept, and it is also used by render in getView.
        this.context = context.getApplicationContext();
        this.cacheKey = cacheKey;
        this.facebookPlacementId = facebookPlacementId;
        this.adMobUnitId = adMobUnitId;
        order = AdOrder.buildSizedBannerOrder(adOrder);
        this.facebookAdSize = facebookAdSize;
        this.adMobAdSize = adMobAdSize;
    }

    /**
     * With a fresh entry for the key, no request starts, and the observable emits the earlier
     * loader that owns the cached subject.
     */
    public static Observable<SizedBannerAdLoader> load(final SizedBannerAdLoader loader) {
        if (!isCacheValid(loader.cacheKey)) {
            // loadNext stores pending under the key, which the lookup below needs.
            loader.loadNext();
        }

        // The lambdas remove this key from both maps, on a loaded ad and on a failure alike, so a
        // later load for the key starts a new request.
        return cachedLoaders.get(loader.cacheKey).doOnNext(loaded -> {
            removeCached(loader, loaded);
        }).doOnError(error -> removeCached(loader, null));
    }

    private static void removeCached(SizedBannerAdLoader locator,
                                     SizedBannerAdLoader loader) {
        cachedLoaders.remove(locator.cacheKey);
        loadTimes.remove(locator.cacheKey);
    }

    /**
     * True only when both maps hold the key and it was stored less than 600000 ms, that is ten
     * minutes, ago. An entry stored 11 minutes ago triggers a new request.
     */
    private static boolean isCacheValid(String key) {
        return cachedLoaders.get(key) != null &&
                loadTimes.get(key) != null &&
                System.currentTimeMillis() - loadTimes.get(key) < 600000;
    }

    private void loadFacebookBanner() {
        // The size is not fixed here; it is applied only when getView renders the ad.
        facebookBanner = new NativeAd(context, facebookPlacementId);
        facebookBanner.loadAd();
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Set before emitting, so getView called from onNext renders this native ad.
                loadedSource = 1;
                pending.onNext(SizedBannerAdLoader.this);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Falls back to the next source, or errors the subject when none remain.
                loadNext();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // A click on the Facebook ad is what notifies the listener.
                if (listener != null) {
                    listener.onDismiss();
                }
            }

        });
    }

    private void loadAdMobBanner() {
        adMobBanner = new AdView(context);
        adMobBanner.setAdSize(adMobAdSize);
        adMobBanner.setAdUnitId(adMobUnitId);

        AdRequest.Builder builder = new AdRequest.Builder();

        // Set the rating on the ad.
        if (rating != null) {
            Bundle networkExtras = new Bundle();
            // The enum constant's name, for example T, becomes the AdMob content-rating extra.
            networkExtras.putString("max_ad_content_rating", rating.name());
            builder.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);
        }

        adMobBanner.loadAd(builder.build());
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {//广告关闭
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Falls back to the next source in order.
                loadNext();
            }

            @Override
            public void onAdLeftApplication() {//用户单击了广告并启动了新的应用程序，或者广告将用户带到另一个应用程序
                super.onAdLeftApplication();
                // Leaving the app from the AdMob view notifies the same listener as a Facebook
                // click.
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadedSource = 2;
                pending.onNext(SizedBannerAdLoader.this);
            }

            @Override
            public void onAdOpened() {//已展示广告并且用户已收到UI
                super.onAdOpened();
            }
        });
    }

    private void cacheLoader() {
        cachedLoaders.put(cacheKey, pending);
        loadTimes.put(cacheKey, System.currentTimeMillis());
    }

    public void loadNext() {
        // An empty list means every source failed. The TimeoutException reaches load's doOnError,
        // which drops the key.
        if (order.size() == 0) {
            pending.onError(new TimeoutException());
            return;
        }

        // Removing the head consumes that source. With order [2, 1], AdMob is asked first, a
        // failure re-enters here for Facebook, and a second failure reaches the empty case.
        int source = order.remove(0);
        if (source == 1) {
            loadFacebookBanner();
        } else if (source == 2) {
            loadAdMobBanner();
        }

        // Runs after every attempt, so each fallback re-stores the subject and restarts the
        // ten-minute window.
        cacheLoader();
    }

    public void setAdCloseListener(AdCloseListener listener) {
        this.listener = listener;
    }

    public void setRating(ContentRating rating) {
        this.rating = rating;
    }

    /**
     * Null while no source has loaded.
     */
    public View getView() {
        if (loadedSource == 1) {
            // The Facebook view is not stored; each call passes facebookBanner and facebookAdSize
            // to NativeAdView.render.
            return NativeAdView.render(context, facebookBanner, facebookAdSize);
        }

        if (loadedSource == 2) {
            return adMobBanner;
        }
        return null;
    }

    public void resume() {
        // Only the AdMob view is forwarded these lifecycle calls.
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    public void pause() {
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
    }

    public void destroy() {
        // Each null check skips a source that was never tried.
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }

        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
    }

}
