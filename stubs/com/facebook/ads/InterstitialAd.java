// Stand-in for Facebook Audience Network (not to be had here): an interstitial shown as a plain
// full-screen dialog; closing it reports the dismissal.
package com.facebook.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import standin.ForegroundActivity;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
        ForegroundActivity.watch(context);
    }

    public void setAdListener(InterstitialAdListener listener) {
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

    /** Shown over the activity in front, as the network's own screen would be. */
    public boolean show() {
        Activity activity = ForegroundActivity.get();
        if (activity == null) {
            return false;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AdLoading.adView(activity, 250));
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
