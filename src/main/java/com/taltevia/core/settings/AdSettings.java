/*
 * Holds one process-wide flag: it starts as Facebook preferred, and init swaps in a new immutable
 * instance built from the stored value, so getInstance before init returns that default and a
 * reference taken before init keeps the old value.
 */
package com.taltevia.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide ad settings, read from the "ad_settings" preferences when AdSdkInitializer runs.
 * Facebook is preferred unless "facebook_preferred" is set to false there.
 */
public class AdSettings {
    private static AdSettings instance = new AdSettings(true);

    private final boolean facebookPreferred;

    private AdSettings(boolean facebookPreferred) {
        this.facebookPreferred = facebookPreferred;
    }

    public static void init(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
        instance = new AdSettings(preferences.getBoolean("facebook_preferred", true));
    }

    public static AdSettings getInstance() {
        return instance;
    }

    public boolean isFacebookPreferred() {
        return facebookPreferred;
    }
}
