/*
 * Shows a splash screen and then finishes, optionally after an interstitial ad controlled by
 * remote-config values. onCreate calls loadAd, which builds and preloads the ad loader only when
 * the launch ad is enabled, and schedules showAdThenFinish 1.5 seconds later. That method finishes
 * at once when no ad is in play. Otherwise it waits up to 6 seconds for the ad and shows it, and
 * the activity finishes when the ad is dismissed or loading fails. Pause, resume and destroy are
 * forwarded to the loader.
 */
package com.rensarex.toptube.live.frontend.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.taltevia.ads.loader.ContentRating;
import com.taltevia.ads.loader.InterstitialAdLoader;
import com.taltevia.common.log.ErrorLogger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rensarex.toptube.live.BaseActivity;
import com.rensarex.toptube.live.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Splash-screen contains ad (if is available), it will finish when timeout.
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_TIME_OUT = 1500;

    private InterstitialAdLoader mLoader;

    public static Intent createIntent(Context packageContext) {
        return new Intent(packageContext, SplashActivity.class);
    }

    private void onLoadError(Throwable throwable) {
        ErrorLogger.log(throwable);
        finish();
    }

    private void loadAd() {
        // ignore this function if ad is disabled
        if (!FirebaseRemoteConfig.getInstance().getBoolean("ad_launcher_enable")) {
            return;
        }
        // The remote priority is read as a long and narrowed to int for the loader.
        mLoader = new InterstitialAdLoader(this,
                "AD_LAUNCH",
                FirebaseRemoteConfig.getInstance().getString("ad_facebook_interstitial_launcher_id"),
                FirebaseRemoteConfig.getInstance().getString("ad_admob_interstitial_launcher_id"),
                (int) FirebaseRemoteConfig.getInstance().getLong("ad_launcher_priority"));
        mLoader.setRating(ContentRating.T);
        mLoader.loadNext();
        // Finishing on dismissal is what ends the activity after a shown ad.
        mLoader.setDismissListener(this::finish);
    }

    private void showAdThenFinish() {
        // The flag is read again here; if it is now on but loadAd found it off, mLoader is null
        // and the last branch finishes.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("ad_launcher_enable")) {
            finish();
        } else if (mLoader != null) {
            // A load that fails or takes over 6 seconds goes to onLoadError, which logs and
            // finishes; binding to the destroy event keeps the result from arriving after the
            // activity is gone.
            InterstitialAdLoader.load(mLoader)
                    .timeout(6L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(InterstitialAdLoader::show, this::onLoadError);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // load ad, then show ad then finish
        loadAd();
        new Handler().postDelayed(this::showAdThenFinish, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        if (mLoader != null) {
            mLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mLoader != null) {
            mLoader.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLoader != null) {
            mLoader.resume();
        }
    }

}
