// Stand-in for AdMob (not to be had here): banner sizes, of which the stand-in's ads take the
// height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * This is fixed at 50 here, while the real SMART_BANNER's height is adaptive and reported as
     * negative.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
