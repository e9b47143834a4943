// Stand-in for Facebook Audience Network (not to be had here): a loaded ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
