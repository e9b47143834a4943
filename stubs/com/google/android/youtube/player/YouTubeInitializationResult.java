// Stand-in for the YouTube Android Player API (not to be had here): why the player did not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // The dialog only shows the value's name, unlike the library's, which offers to install or
        // update the YouTube app.
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
