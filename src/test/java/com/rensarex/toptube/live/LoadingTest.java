/*
 * Checks that LoadingDialog appears when a screen starts a request and is dismissed when the
 * request ends. It covers success (MainActivity's playlist) and failure (YouTubeChannelActivity
 * with the server stopped). loadingDialog searches every dialog Robolectric recorded as shown, so
 * it finds the dialog even after it has been dismissed.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.rensarex.toptube.live.backend.google.youtube.channel.YouTubeChannelActivity;
import com.rensarex.toptube.live.frontend.dialog.LoadingDialog;
import com.rensarex.toptube.live.frontend.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialog shows while a request runs and goes when it ends. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Throws instead of returning null, so that a dialog that never appeared fails the test with a
     * clear message.
     */
    private static LoadingDialog loadingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) {
                return (LoadingDialog) dialog;
            }
        }
        throw new AssertionError("the loading dialog was never shown");
    }

    @Test
    public void fragmentShowsLoadingUntilThePlaylistArrives() {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoadingDialog dialog = loadingDialog();
        // Fails after ten seconds if the dialog is still showing.
        AppRule.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void activityShowsLoadingUntilTheRequestFails() {
        // With the data-API stand-in stopped, every request fails.
        app.stopServer();
        Robolectric.buildActivity(YouTubeChannelActivity.class, YouTubeChannelActivity.createIntentFromExtras(
                RuntimeEnvironment.getApplication(), "UC_NEWS", "Newsroom Live", "News", "banner", "thumb", 5))
                .setup();
        LoadingDialog dialog = loadingDialog();
        AppRule.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }
}
