/*
 * Decides from three version numbers whether to prompt for an update and shows the prompt, whose
 * OK button opens the store link with an ACTION_VIEW intent.
 */
package com.taltevia.uikit.uitemplate.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taltevia.uikit.uitemplate.R;

public class UpdateDialog {
    private static void openStore(String storeLink, Activity activity, DialogInterface dialog, int which) {
        Intent publicLinkIntent = new Intent();
        publicLinkIntent.setAction(Intent.ACTION_VIEW);
        publicLinkIntent.setData(Uri.parse(storeLink));
        activity.startActivity(publicLinkIntent);
    }

    public static boolean showUpdateDialog(Activity activity,
                                           String storeLink,
                                           String newVersion,
                                           int currentVersion,
                                           int requiredVersion,
                                           int latestVersion) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.msg_update, newVersion, "Google Play"))
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> openStore(storeLink, activity, d, w));

        // Below requiredVersion the dialog can't be cancelled by back or an outside touch and has
        // no Cancel button; below only latestVersion it can. Example: current 5, required 6 and
        // latest 7 give the forced dialog, current 6 gives the optional one, and current 7 shows
        // nothing and returns false.
        if (currentVersion < requiredVersion) {
            dialogBuilder.setCancelable(false);
        } else if (currentVersion < latestVersion) {
            dialogBuilder.setCancelable(true);
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        } else {
            return false;
        }

        dialogBuilder.show();
        return true;
    }
}
