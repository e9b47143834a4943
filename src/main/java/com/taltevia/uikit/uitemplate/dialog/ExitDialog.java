/*
 * Wraps an AlertDialog whose OK button finishes the activity, whose Cancel button only closes the
 * dialog, and whose neutral button opens the given store link with an ACTION_VIEW intent. The
 * dialog's custom view is the FrameLayout held in contentLayout, so setCustomView and showProgress
 * can swap what it shows after the dialog is built.
 */
package com.taltevia.uikit.uitemplate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taltevia.uikit.uitemplate.R;

public class ExitDialog {

    private Dialog dialog;

    private Context context;

    private FrameLayout contentLayout;

    private static void finishActivity(Activity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    private static void openStoreLink(String storeLink, Activity activity, DialogInterface dialog, int which) {
        Intent goToMarket = new Intent();
        goToMarket.setAction(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(storeLink));
        activity.startActivity(goToMarket);
    }

    public ExitDialog(Activity activity, String currentStoreLink) {
        this.context = activity;
        contentLayout = new FrameLayout(activity);
        this.dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.msg_exit_comfirm_message)
                .setMessage(R.string.msg_ad_sorry)
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> finishActivity(activity, d, w))
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.label_review,
                        (d, w) -> openStoreLink(currentStoreLink, activity, d, w))
                .setView(contentLayout)
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Clearing first keeps a single child, so this replaces a progress bar or an earlier view
     * instead of stacking on it.
     */
    public void setCustomView(View contentView) {
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Swaps the content for an indeterminate spinner built from the activity context; a later
     * setCustomView replaces it.
     */
    public void showProgress() {
        contentLayout.removeAllViews();
        contentLayout.addView(new ProgressBar(context));
    }
}
