/*
 * Loads one banner ad by trying the sources from AdOrder in turn, Facebook for 1 and AdMob for 2,
 * until one loads or the list runs out. The static load starts that chain unless a request for the
 * same cache key began less than ten minutes ago. It hands back a ReplaySubject that emits this
 * loader when a source succeeds, or errors after the last source fails. Two static maps, shared by
 * all instances, hold that subject and its start time per key. After a load, getView returns
 * whichever view loaded.
 */
package com.taltevia.ads.loader;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class BannerAdLoader {

    private static final String TAG = "BannerAdLoader";

    /**
     * Keyed by cacheKey. While an entry is fresh, a second loader with the same key is handed the
     * first loader's subject, not its own.
     */
    private static Map<String, ReplaySubject<BannerAdLoader>> cachedLoaders = new HashMap<>();
    /**
     * Milliseconds at which loadNext last stored the key's subject; isCacheValid measures the
     * ten-minute window from it.
     */
    private static Map<String, Long> loadTimes = new HashMap<>();

    private final Context context;

    private final String facebookPlacementId;
    private final String adMobUnitId;
    /**
     * Mutable list from AdOrder; loadNext removes its head on each attempt, so its size is the
     * number of sources not yet tried.
     */
    private final List<Integer> order;

    private final String cacheKey;
    /**
     * Replays its value to late subscribers, so a caller that subscribes after the ad loaded still
     * receives this loader.
     */
    private ReplaySubject<BannerAdLoader> pending;

    private com.facebook.ads.AdView facebookBanner;
    private AdView adMobBanner;

    private AdCloseListener listener;

    /**
     * 0 until a source loads, then 1 for Facebook or 2 for AdMob; getView picks the view from it.
     */
    private int loadedSource;

    private ContentRating rating;

    public BannerAdLoader(Context context,
                          String cacheKey,
                          String facebookPlacementId,
                          String adMobUnitId,
                          int adOrder) {

        pending = ReplaySubject.create();

        // Only the application context is kept and used to build the ad views.
        this.context = context.getApplicationContext();
        this.cacheKey = cacheKey;
        this.facebookPlacementId = facebookPlacementId;
        this.adMobUnitId = adMobUnitId;
        order = AdOrder.buildBannerOrder(adOrder);
    }

    /**
     * When the key's entry is fresh, this loader starts nothing, and the observable emits the
     * earlier loader that owns the cached subject.
     */
    public static Observable<BannerAdLoader> load(final BannerAdLoader loader) {
        if (!isCacheValid(loader.cacheKey)) {
            // loadNext also stores pending under the key, which the map lookup below depends on.
            loader.loadNext();
        }

        // The lambdas remove this key from both maps, on a loaded ad and on a failure alike, so a
        // later load for the key starts a new request.
        return cachedLoaders.get(loader.cacheKey).doOnNext(loaded -> {
            removeCached(loader, loaded);
        }).doOnError(error -> removeCached(loader, null));
    }

    private static void removeCached(BannerAdLoader locator,
                                     BannerAdLoader loader) {
        cachedLoaders.remove(locator.cacheKey);
        loadTimes.remove(locator.cacheKey);
    }

    /**
     * The window is 600000 ms, which is ten minutes. An entry stored 9 minutes ago is reused; one
     * stored 11 minutes ago causes a new request.
     */
    private static boolean isCacheValid(String key) {
        return cachedLoaders.get(key) != null &&
                loadTimes.get(key) != null &&
                System.currentTimeMillis() - loadTimes.get(key) < 600000;
    }

    private void loadFacebookBanner() {
        facebookBanner = new com.facebook.ads.AdView(context, facebookPlacementId,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        facebookBanner.loadAd();
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Set before emitting, so a subscriber that calls getView inside onNext gets this
                // banner.
                loadedSource = 1;
                pending.onNext(BannerAdLoader.this);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Falls back to the next source. After the last one, loadNext errors the subject
                // instead.
                loadNext();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // A click on the Facebook banner is what notifies the listener.
                if (listener != null) {
                    listener.onDismiss();
                }
            }

        });
    }

    private void loadAdMobBanner() {
        adMobBanner = new AdView(context);
        adMobBanner.setAdSize(AdSize.SMART_BANNER);
        adMobBanner.setAdUnitId(adMobUnitId);

        AdRequest.Builder builder = new AdRequest.Builder();

        // Set the rating on the ad.
        if (rating != null) {
            Bundle networkExtras = new Bundle();
            // The enum constant's name, for example G or MA, becomes the AdMob content-rating
            // extra.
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
                loadNext();
            }

            @Override
            public void onAdLeftApplication() {//用户单击了广告并启动了新的应用程序，或者广告将用户带到另一个应用程序
                super.onAdLeftApplication();
                // Leaving the app from the AdMob banner notifies the same listener as a Facebook
                // click.
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadedSource = 2;
                pending.onNext(BannerAdLoader.this);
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
        // An empty list means every source has failed. The TimeoutException reaches load's
        // doOnError, which drops the key.
        if (order.size() == 0) {
            pending.onError(new TimeoutException());
            return;
        }

        // Removing the head consumes that source. With order [2, 1], the first call asks AdMob. An
        // AdMob failure re-enters here and asks Facebook, and a second failure reaches the empty
        // case.
        int source = order.remove(0);
        if (source == 1) {
            loadFacebookBanner();
        } else if (source == 2) {
            loadAdMobBanner();
        }

        // Runs after every attempt, so each fallback re-stores the subject and restarts the key's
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
            return facebookBanner;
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
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }

        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
    }

}
