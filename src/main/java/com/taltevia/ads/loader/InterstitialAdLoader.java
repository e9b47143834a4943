/*
 * Loads one full-screen ad by trying the sources from AdOrder in turn, Facebook for 1 and AdMob
 * for 2, until one loads or all fail. The static load starts that chain unless the cache key's
 * request began less than ten minutes ago. It returns a ReplaySubject that emits this loader on
 * success, or a TimeoutException after the last failure. Two static maps, shared by all instances,
 * hold that subject and its start time per key. Once loaded, show displays the ad from the source
 * that succeeded, and closing it notifies the DismissListener.
 */
package com.taltevia.ads.loader;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import android.content.Context;
import android.os.Bundle;

import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class InterstitialAdLoader {

    private static final String TAG = "InterstitialAdLoader";

    /**
     * Keyed by cacheKey. While an entry is fresh, another loader with the same key receives this
     * subject instead of its own.
     */
    private static Map<String, ReplaySubject<InterstitialAdLoader>> cachedLoaders
            = new HashMap<>();
    /**
     * Milliseconds at which loadNext last stored the key's subject, read by isCacheValid.
     */
    private static Map<String, Long> loadTimes = new HashMap<>();

    private final Context context;

    private final String facebookPlacementId;
    private final String adMobUnitId;
    /**
     * Mutable list from AdOrder; each loadNext removes its head, so its size counts the sources
     * still untried.
     */
    private final List<Integer> order;

    private final String cacheKey;
    /**
     * Replays its value, so subscribers that arrive after the ad loaded still receive this loader.
     */
    private ReplaySubject<InterstitialAdLoader> pending;

    private com.facebook.ads.InterstitialAd facebookInterstitial;

    private InterstitialAd adMobInterstitial;

    private DismissListener listener;

    /**
     * 0 until a source loads, then 1 or 2; show does nothing while it is 0.
     */
    private int loadedSource;

    private ContentRating rating;

    public InterstitialAdLoader(Context context,
                                String cacheKey,
                                String facebookPlacementId,
                                String adMobUnitId,
                                int adOrder) {

        this.pending = ReplaySubject.create();
        // The context is stored as given; each ad object is built from its application context.
        this.context = context;
        this.cacheKey = cacheKey;
        this.facebookPlacementId = facebookPlacementId;
        this.adMobUnitId = adMobUnitId;
        this.order = AdOrder.buildInterstitialOrder(adOrder);
    }

    /**
     * With a fresh entry for the key, no request starts, and the observable emits the earlier
     * loader that owns the cached subject.
     */
    public static Observable<InterstitialAdLoader> load(final InterstitialAdLoader loader) {
        if (!isCacheValid(loader.cacheKey)) {
            // loadNext stores pending under the key, so the lookup below finds it.
            loader.loadNext();
        }

        // The lambdas remove this key from both maps, on a loaded ad and on a failure alike, so a
        // later load for the key starts a new request.
        return cachedLoaders.get(loader.cacheKey).doOnNext(loaded -> {
            removeCached(loader, loaded);
        }).doOnError(error -> removeCached(loader, null));
    }

    private static void removeCached(InterstitialAdLoader locator,
                                     InterstitialAdLoader loader) {
        cachedLoaders.remove(locator.cacheKey);
        loadTimes.remove(locator.cacheKey);
    }

    /**
     * True only when both maps hold the key and it was stored less than 600000 ms (ten minutes)
     * ago. At 9 minutes the entry is reused; at 11 minutes a new request begins.
     */
    private static boolean isCacheValid(String key) {
        return cachedLoaders.get(key) != null &&
                loadTimes.get(key) != null &&
                System.currentTimeMillis() - loadTimes.get(key) < 600000;
    }

    private void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context.getApplicationContext(), facebookPlacementId);
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Set before emitting, so show called from onNext uses the Facebook ad.
                loadedSource = 1;
                pending.onNext(InterstitialAdLoader.this);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Falls back to the next source, or errors the subject when none remain.
                loadNext();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {//广告的插页式已被关闭
                // Closing the Facebook interstitial is what notifies the listener.
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
    }

    private void loadAdMobInterstitial() {
        adMobInterstitial = new InterstitialAd(context.getApplicationContext());
        adMobInterstitial.setAdUnitId(adMobUnitId);

        AdRequest.Builder builder = new AdRequest.Builder();

        // Set the rating on the ad.
        if (rating != null) {
            Bundle networkExtras = new Bundle();
            // The enum constant's name, for example PG, becomes the AdMob content-rating extra.
            networkExtras.putString("max_ad_content_rating", rating.name());
            builder.addNetworkExtrasBundle(AdMobAdapter.class, networkExtras);
        }

        adMobInterstitial.loadAd(builder.build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {//广告关闭
                super.onAdClosed();
                // Closing the AdMob interstitial notifies the same listener, so callers get one
                // callback whichever source showed.
                if (listener != null) {
                    listener.onAdDismiss();
                }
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
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadedSource = 2;
                pending.onNext(InterstitialAdLoader.this);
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
        if (order.size() == 0) {
            // An empty list means every source failed. The error reaches load's doOnError, which
            // drops the key.
            pending.onError(new TimeoutException());
            return;
        }

        // Removing the head consumes that source. With order [1, 2], the first call asks Facebook,
        // a failure re-enters here for AdMob, and a second failure reaches the empty case.
        int source = order.remove(0);
        if (source == 1) {
            loadFacebookInterstitial();
        } else if (source == 2) {
            loadAdMobInterstitial();
        }

        // Runs after every attempt, so each fallback restarts the key's ten-minute window.
        cacheLoader();
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public void setRating(ContentRating rating) {
        this.rating = rating;
    }


    /**
     * Meant to be called after the load observable has emitted; before that, neither branch runs.
     */
    public void show() {
        if (loadedSource == 1) {
            facebookInterstitial.show();
        } else if (loadedSource == 2) {
            adMobInterstitial.show();
        }
    }

    public void resume() {

    }

    public void pause() {

    }

    public void destroy() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }

    /**
     * Notified when the interstitial from either source is closed.
     */
    public interface DismissListener {
        void onAdDismiss();
    }
}
