/*
 * A cancelable dialog with a transparent window that plays a frame animation while it is visible.
 * onCreate takes the animation from the background of the loading_animation image, show starts it
 * and dismiss stops it.
 */
package com.rensarex.toptube.live.frontend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.rensarex.toptube.live.R;

public class LoadingDialog extends Dialog {

    private AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getWindow() != null) {
            // The transparent window background leaves only the layout's own content visible,
            // without the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.dialog_loading);
        ImageView loadingAnimationView = (ImageView) findViewById(R.id.loading_animation);
        // This cast requires the layout to give that image an animation-list background; any other
        // drawable fails here.
        loadingAnimation = (AnimationDrawable) loadingAnimationView.getBackground();
    }

    @Override
    public void show() {
        super.show();
        // The field is set in onCreate, which Dialog runs during the first show, so the animation
        // can only start after super.show().
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }
}
