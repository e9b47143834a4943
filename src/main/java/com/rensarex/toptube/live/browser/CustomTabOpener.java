/*
 * Opens a URL in a Custom Tab styled with the app's primary colour and page title, optionally
 * pinned to the Chrome package, and falls back to a plain VIEW intent when no activity can handle
 * the tab intent.
 */
package com.rensarex.toptube.live.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.res.ResourcesCompat;

import com.rensarex.toptube.live.R;

public class CustomTabOpener {
  public static void openUrl(Context context, String url, boolean forceChrome) {
    try {
      CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
      builder.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
      builder.setShowTitle(true);
      CustomTabsIntent customTabsIntent = builder.build();
      // With the package pinned, a device without Chrome throws ActivityNotFoundException, which
      // triggers the fallback below.
      if (forceChrome) {
        customTabsIntent.intent.setPackage("com.android.chrome");
      }
      customTabsIntent.launchUrl(context, Uri.parse(url));
    } catch (ActivityNotFoundException e) {
      // No custom tab handler available: fall back to a plain VIEW intent
      Intent openIntent = new Intent(Intent.ACTION_VIEW);
      openIntent.setData(Uri.parse(url));
      context.startActivity(openIntent);
    }
  }
}
