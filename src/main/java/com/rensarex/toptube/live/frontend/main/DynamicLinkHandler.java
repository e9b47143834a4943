/*
 * Asks Firebase Dynamic Links for any link data carried by an activity's intent and sends the
 * asynchronous result to a success or a failure callback. The listeners are registered with the
 * activity, so they are removed when that activity stops.
 */
package com.rensarex.toptube.live.frontend.main;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

class DynamicLinkHandler {
  static void handleDynamicLink(Activity activity, Intent intent) {
    FirebaseDynamicLinks.getInstance()
        .getDynamicLink(intent)
        .addOnSuccessListener(activity, (PendingDynamicLinkData pendingDynamicLinkData) ->
            onDynamicLinkData(pendingDynamicLinkData))
        .addOnFailureListener(activity, (Exception e) ->
            onDynamicLinkError(e));
  }

  private static void onDynamicLinkData(PendingDynamicLinkData pendingDynamicLinkData) {
  }

  private static void onDynamicLinkError(Exception e) {
  }
}
