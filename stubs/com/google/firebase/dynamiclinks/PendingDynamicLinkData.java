// Stand-in for Firebase Dynamic Links (no server here): the link that opened the app.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    /**
     * The link has no getLink() accessor here, unlike the library's class.
     */
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }
}
