// Stand-in for AdMob (not to be had here): the key under which AdMob's own network extras travel.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
