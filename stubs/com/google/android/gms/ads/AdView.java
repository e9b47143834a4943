// Stand-in for AdMob (not to be had here): a banner that shows itself as a block with the word
// "Ad" and the content rating it was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The ad shown is rated no higher than the request's max_ad_content_rating, and says so. */
    public void loadAd(AdRequest request) {
        removeAllViews();
        // With no ad unit id the stub reports no fill, where the real view throws
        // IllegalStateException; a null adSize throws NullPointerException here.
        if (!TextUtils.isEmpty(adUnitId)) {
            Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
            TextView ad = AdLoading.adView(getContext(), adSize.getHeight());
            if (extras != null && extras.getString("max_ad_content_rating") != null) {
                ad.append(" (" + extras.getString("max_ad_content_rating") + ")");
            }
            addView(ad);
        }
        AdLoading.load(adUnitId, () -> adListener);
    }

    /**
     * This does nothing here, unlike the real view, which pauses and resumes its extra processing.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
