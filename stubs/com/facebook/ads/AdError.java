// Stand-in for Facebook Audience Network (not to be had here): why a load failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
