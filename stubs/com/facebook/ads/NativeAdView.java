// Stand-in for Facebook Audience Network (not to be had here): renders a native ad as a block.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        // nativeAd is ignored, so every native ad renders as the same block, not from the ad's own
        // content.
        return AdLoading.adView(context, type.heightDp);
    }
}
