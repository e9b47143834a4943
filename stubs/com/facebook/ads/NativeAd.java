// Stand-in for Facebook Audience Network (not to be had here): a native ad, drawn by NativeAdView.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        AdLoading.load(this, () -> listener);
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
