/*
 * Checks where ads appear and what ends their screens, driving the splash, main, player and
 * channel screens under Robolectric. Remote-config values are set through AppRule before a screen
 * starts, and the main looper is idled or advanced to run delayed and posted work. Results are
 * read from the latest dialog, finish state, started intents and the first child of ad rows. One
 * player test holds background work on a TestScheduler, so each round of loading runs only when
 * triggered.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensarex.toptube.live.backend.google.youtube.channel.YouTubeChannelActivity;
import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.main.MainActivity;
import com.rensarex.toptube.live.frontend.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.reactivex.schedulers.TestScheduler;

/** The splash and back-press ads, and the banner rows of the player and channel screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final AppRule app = new AppRule();

    /** The launch ad's remote-config values, with some changed. */
    private static void launchConfig(String... changes) {
        // Starts from the four launch-ad keys and their base values, then overrides them from
        // changes given as key, value pairs, ignoring keys not in the base list; for example
        // ("ad_launcher_enable", "false") replaces values[1].
        String[] values = {"ad_launcher_enable", "true", "ad_launcher_priority", "1",
                "ad_facebook_interstitial_launcher_id", "fb", "ad_admob_interstitial_launcher_id", "admob"};
        for (int i = 0; i < changes.length; i += 2) {
            for (int j = 0; j < values.length; j += 2) {
                if (values[j].equals(changes[i])) {
                    values[j + 1] = changes[i + 1];
                }
            }
        }
        AppRule.remoteConfig(values);
    }

    private static SplashActivity splashAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper 1.5 s so work the splash posted with a delay has run before the
        // caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return splash;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First child of a row view, where ad rows hold their ad view.
     */
    private static View child(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    @Test
    public void splashShowsTheLaunchAdAndFinishesWhenItCloses() {
        SplashActivity splash = splashAfterDelay();
        // The launch ad is on by base config: its dialog shows and keeps the splash alive until
        // dismissed.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(splash.isFinishing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Ad", ((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString());
        ad.dismiss();
        AppRule.waitFor(splash::isFinishing);
    }

    @Test
    public void splashWithoutTheFlagFinishes() {
        launchConfig("ad_launcher_enable", "false");
        // With the flag off, no dialog is waited for: the splash is already finishing once the
        // delay has passed.
        assertTrue(splashAfterDelay().isFinishing());
    }

    @Test
    public void splashFinishesWhenEveryNetworkFails() {
        // Empty ids for both networks: each request fails and the splash still finishes.
        launchConfig("ad_facebook_interstitial_launcher_id", "", "ad_admob_interstitial_launcher_id", "");
        SplashActivity splash = splashAfterDelay();
        AppRule.waitFor(splash::isFinishing);
    }

    @Test
    public void backClosesTheDrawerThenShowsTheExitDialogWithItsAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout)
                ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Opened without animation, so the first back press finds the drawer fully open.
        drawer.openDrawer(android.view.Gravity.START, false);
        main.onBackPressed();
        // 60 frames of 16 ms, 960 ms in all, with computeScroll driving each step of the closing
        // slide.
        for (int frame = 0; frame < 60; frame++) { // the drawer slides shut frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        // The first back press only closes the drawer; no exit dialog yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        FrameLayout content = (FrameLayout) ((ViewGroup) exit.findViewById(android.R.id.custom)).getChildAt(0);
        // The exit dialog opens with a progress bar in its ad frame, replaced by an AdMob AdView
        // once the ad loads.
        assertTrue(content.getChildAt(0) instanceof ProgressBar);
        AppRule.waitFor(() -> content.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // The neutral button launches the app's market page; negative then closes the dialog
        // without finishing the screen.
        press(exit, DialogInterface.BUTTON_NEUTRAL);
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.rensarex.toptube.live", review.getDataString());
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        // The next back press reopens the same dialog instance, whose positive button finishes the
        // screen.
        main.onBackPressed();
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBackPressAdThatFailsLeavesNoProgressAndIsAskedForAgain() {
        // No ids: every network fails.
        AppRule.remoteConfig("ad_backpress_enable", "true", "ad_backpress_priority", "2");
        // No drawer is opened, so the first back press goes straight to the exit dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        FrameLayout content = (FrameLayout) ((ViewGroup) exit.findViewById(android.R.id.custom)).getChildAt(0);
        // A failed load must not leave the progress bar in the frame.
        AppRule.waitFor(() -> !(content.getChildAt(0) instanceof ProgressBar));
        press(exit, DialogInterface.BUTTON_NEGATIVE);

        // With an AdMob id added, the next back press asks again and the same frame, taken from
        // the first dialog, receives an AdView.
        AppRule.remoteConfig("ad_backpress_enable", "true", "ad_backpress_priority", "2",
                "ad_admob_native_backpress_id", "admob");
        main.onBackPressed();
        AppRule.waitFor(() -> content.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void playerOfAPlaylistLoadsOneBannerAndReleasesItWithTheScreen() {
        // Background work now waits for triggerActions: the first trigger lets the list load, the
        // second lets any later background work run.
        TestScheduler background = AppRule.holdBackgroundWork();
        ActivityController<YouTubePlayerActivity> controller = Robolectric.buildActivity(YouTubePlayerActivity.class,
                YouTubePlayerActivity.createIntent(RuntimeEnvironment.getApplication(), "vid_news_1",
                        "World News Live", "News", new com.google.api.client.util.DateTime(0), -1,
                        "UC_NEWS", "Newsroom Live", "PL_NEWS")).setup();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerView);
        background.triggerActions();
        AppRule.waitFor(() -> rows.getAdapter() != null);
        ViewGroup banner = (ViewGroup) child(AppRule.showRow(rows, 0));
        background.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner row still holds the same view after the second round, so the banner was
        // loaded once and not rebuilt.
        assertEquals(banner, child(AppRule.showRow(rows, 0)));
        // Destroying the screen must empty the banner's container.
        controller.pause().stop().destroy();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void playerAndChannelShowTheirBanners() {
        Intent player = YouTubePlayerActivity.createIntent(RuntimeEnvironment.getApplication(), "vid_news_1",
                "World News Live", "News", new com.google.api.client.util.DateTime(0), -1,
                "UC_NEWS", "Newsroom Live", null);
        // The null playlist gives a plain player; Facebook counts as preferred because AdSettings
        // reads true when no value is stored.
        YouTubePlayerActivity playerActivity = Robolectric.buildActivity(YouTubePlayerActivity.class, player)
                .setup().get();
        RecyclerView playerRows = playerActivity.findViewById(R.id.recyclerView);
        // Player priority 1 with Facebook preferred: the Facebook banner fills the frame row.
        AppRule.waitFor(() -> playerRows.getAdapter() != null
                && child(AppRule.showRow(playerRows, 0)) instanceof com.facebook.ads.AdView);

        YouTubeChannelActivity channel = Robolectric.buildActivity(YouTubeChannelActivity.class,
                YouTubeChannelActivity.createIntentFromExtras(RuntimeEnvironment.getApplication(), "UC_NEWS",
                        "Newsroom Live", "News", "banner", "thumb", -1)).setup().get();
        // Channel rows start with the header, so the banner sits in row 1.
        RecyclerView channelRows = channel.findViewById(R.id.recyclerView);
        // Channel priority 2: AdMob first.
        AppRule.waitFor(() -> channelRows.getAdapter() != null
                && child(AppRule.showRow(channelRows, 1)) instanceof com.google.android.gms.ads.AdView);
    }
}
