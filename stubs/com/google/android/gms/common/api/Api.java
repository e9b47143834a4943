// Stand-in for Google Play services (not to be had here): names an API that a client may use.
package com.google.android.gms.common.api;

public final class Api<O> {
}
