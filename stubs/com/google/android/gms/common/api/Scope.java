// Stand-in for Google Play services (not to be had here): an OAuth scope.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
