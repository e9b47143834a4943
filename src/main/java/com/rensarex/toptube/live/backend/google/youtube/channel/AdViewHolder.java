/*
 * Holds the ad slot row, whose item view is a container that gets the given ad view as its only
 * child.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import android.view.View;
import android.view.ViewGroup;

class AdViewHolder extends BaseViewHolder {
    AdViewHolder(View itemView) {
        super(itemView);
    }

    void setAdView(View adView) {
        ViewGroup viewGroup = (ViewGroup) itemView;
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
    }
}
