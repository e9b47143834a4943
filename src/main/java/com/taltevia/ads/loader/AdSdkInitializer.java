package com.taltevia.ads.loader;

import android.content.Context;

import com.taltevia.core.settings.AdSettings;

public class AdSdkInitializer {

    /**
     * Initializes the ad settings used by the ad loaders.
     *
     * @param context context used for initialization
     */
    public static void initialize(Context context) {
        // Loaders read AdSettings.getInstance() through AdOrder when they are constructed, so
        // initialize before creating them.
        AdSettings.init(context);
    }
}
