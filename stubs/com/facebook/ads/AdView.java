// Stand-in for Facebook Audience Network (not to be had here): a banner that shows itself as a block.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        // The block is shown from construction on, even before loadAd or when the load fails.
        addView(AdLoading.adView(context, adSize.heightDp));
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
        removeAllViews();
    }
}
