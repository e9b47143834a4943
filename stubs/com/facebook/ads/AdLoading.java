// Stand-in for Facebook Audience Network (not to be had here): the network's answer to a load.
// A non-empty placement id fills, an empty one fails; the answer arrives on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.function.Supplier;

import standin.AdBlock;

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

    /** The ad itself, in this network's colours. */
    static TextView adView(Context context, int heightDp) {
        return AdBlock.create(context, heightDp, Color.WHITE, 0xFF3B5998);
    }
}
