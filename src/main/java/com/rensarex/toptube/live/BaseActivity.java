/*
 * Gives every screen one loading dialog, built on the first showProgress call and reused by each
 * later show or dismiss, so repeated requests never stack dialogs; setScreenName only writes the
 * name at info level under the Screen tag.
 */
package com.rensarex.toptube.live;

import android.util.Log;

import com.rensarex.toptube.live.frontend.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the app's screens: lifecycle-bound Rx subscriptions, the screen name, and the loading
 * dialog shown while a request runs.
 */
public class BaseActivity extends RxAppCompatActivity {
    private LoadingDialog loadingDialog;

    /**
     * Names the screen the user is on, for the log.
     */
    public void setScreenName(String screenName) {
        Log.i("Screen", screenName);
    }

    /**
     * Shows the loading dialog while a request runs, and takes it away when the request ends.
     */
    public void showProgress(boolean show) {
        // Even a first call with false builds the dialog before dismissing it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
