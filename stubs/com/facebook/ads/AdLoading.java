// Stand-in for Facebook Audience Network (not to be had here): the network's answer to a load.
// A non-empty placement id fills, an empty one fails; the answer arrives on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Supplier;

final class AdLoading {
    private AdLoading() {
    }

    /** The listener is asked for when the answer arrives, so one set after loadAd still hears it. */
    static void load(Ad ad, Supplier<? extends AdListener> listeners) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = listeners.get();
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(ad.getPlacementId())) {
                listener.onError(ad, AdError.NO_FILL);
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    /** The ad itself: a solid block with the word "Ad". */
    static TextView adView(Context context, int heightDp) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3B5998);
        view.setMinHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
