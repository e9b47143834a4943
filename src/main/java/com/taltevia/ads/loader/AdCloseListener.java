package com.taltevia.ads.loader;

/**
 * Interface definition for a callback to be invoked when the user clicks
 * through a banner ad.
 */
public interface AdCloseListener {

    /**
     * Called when the user clicks through a banner ad.
     */
    void onDismiss();
}
