// Stand-in for AdMob (not to be had here): the network's answer to a request. A non-empty ad unit
// id fills, an empty one fails with no fill; the answer arrives on the main looper.
package com.google.android.gms.ads;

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
    static void load(String adUnitId, Supplier<AdListener> listeners) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = listeners.get();
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    /** The ad itself, in this network's colours. */
    static TextView adView(Context context, int heightDp) {
        return AdBlock.create(context, heightDp, Color.BLACK, 0xFFFBBC04);
    }
}
