/*
 * Runs the account flows on real screens under Robolectric: a Google account is added to the
 * shadow account manager, the main screen starts with its splash launch discarded, and the sign-in
 * screen the app launches is built from that intent, with its result fed back to the caller. Later
 * steps start from signedInMain, open the Subscriptions drawer item and wait for a given row
 * count, then act through row buttons and confirm dialogs. Outcomes are read from views, the
 * latest toast, GoogleAuthManager.isSignedOut and the log under the ErrorLogger tag.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.SignInButton;
import com.google.api.client.util.DateTime;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.channel.YouTubeChannelActivity;
import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in and out, the subscription list, subscribe and unsubscribe, a channel. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Registers a Google-type account on the device; answerSignIn can only pick an account whose
     * name appears in the sign-in list.
     */
    private static void addDeviceAccount(String name) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name, "com.google"));
    }

    /**
     * setup takes the screen through create, start and resume; the splash it launches is taken off
     * the started-activity queue so later reads see the next launch.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        return main;
    }

    /** Runs the sign-in screen that the activity started, choosing the account, or backing out. */
    private static void answerSignIn(android.app.Activity activity, String accountName) {
        // Waits for a launch started for a result; anything queued ahead of the sign-in screen,
        // such as the splash, is dropped and the wait goes on.
        AppRule.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
            if (next != null && !SignInActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                shadowOf(activity).getNextStartedActivityForResult(); // the splash
                return false;
            }
            return next != null;
        });
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is built in-process from the app's own intent, so its account list
        // and its result are real views and values.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        ViewGroup accounts = (ViewGroup) screen.findViewById(android.R.id.content);
        // The content view's first child is the account list; each of its children is a TextView
        // holding one account name.
        ViewGroup list = (ViewGroup) accounts.getChildAt(0);
        // A null name backs out instead of choosing, which is how the cancel test asks for it.
        if (accountName == null) {
            screen.onBackPressed();
        } else {
            // Every row whose text equals the name is clicked, so a name missing from the list
            // chooses nothing.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (accountName.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                    list.getChildAt(i).performClick();
                }
            }
        }
        // Hands the sign-in screen's result code and data back to the caller as its activity
        // result, the step that completes or abandons sign-in.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /**
     * Returns only once the drawer header shows the account name, so callers start from a finished
     * sign-in.
     */
    private static MainActivity signedInMain(String accountName) {
        addDeviceAccount(accountName);
        MainActivity main = startMain();
        main.findViewById(R.id.sign_in_btn).performClick();
        answerSignIn(main, accountName);
        TextView name = main.findViewById(R.id.profile_name);
        AppRule.waitFor(() -> accountName.contentEquals(name.getText()));
        return main;
    }

    /**
     * Waits for an adapter holding exactly the given number of rows; any other count keeps the
     * wait going.
     */
    private static RecyclerView openSubscriptions(MainActivity main, int rows) {
        AppRule.clickDrawerItem(main, "Subscriptions");
        RecyclerView list = main.findViewById(R.id.common_recycler_list);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Clicks the positive button; the dialog must be an AlertDialog.
     */
    private static void pressOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signInShowsTheAccountAndSignOutForgetsIt() {
        MainActivity main = signedInMain("viewer@example.com");
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_header_member).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_header_non_member).getVisibility());
        assertFalse(GoogleAuthManager.isSignedOut(main));

        // A returning user is signed in silently when the screen starts.
        MainActivity again = startMain();
        TextView name = again.findViewById(R.id.profile_name);
        AppRule.waitFor(() -> "viewer@example.com".contentEquals(name.getText()));

        // Sign-out must both switch the header back to its non-member view and leave
        // GoogleAuthManager reporting signed out.
        again.findViewById(R.id.sign_out_btn).performClick();
        AppRule.waitFor(() -> again.findViewById(R.id.nav_header_non_member).getVisibility() == View.VISIBLE);
        assertTrue(GoogleAuthManager.isSignedOut(again));
    }

    @Test
    public void cancelledSignInLeavesTheUserSignedOut() {
        addDeviceAccount("viewer@example.com");
        MainActivity main = startMain();
        main.findViewById(R.id.sign_in_btn).performClick();
        // Backs out of the sign-in screen rather than choosing the account that is present on the
        // device.
        answerSignIn(main, null);
        AppRule.waitFor(() -> true);
        assertTrue(GoogleAuthManager.isSignedOut(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_header_non_member).getVisibility());
    }

    @Test
    public void signedOutSubscriptionsItemAsksToSignIn() {
        MainActivity main = startMain();
        // Signed out, the Subscriptions item opens a dialog whose custom area starts with a
        // SignInButton instead of the list.
        AppRule.clickDrawerItem(main, "Subscriptions");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0) instanceof SignInButton);
    }

    @Test
    public void subscriptionListPagesAndBadgesTheRowsWithNewItems() {
        MainActivity main = signedInMain("fan@example.com");
        // The first page holds 30 rows; stepping through every fifth row walks the list down
        // before the scroll to the end.
        RecyclerView list = openSubscriptions(main, 30);
        for (int position = 0; position < 30; position += 5) {
            AppRule.showRow(list, position);
        }
        // Reaching the end asks for the next page, which here adds one row, taking the count from
        // 30 to 31.
        AppRule.scrollToEnd(list);
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 31);
        // Scrolling back up, rows are bound in recycled views: the badge is on the rows with new
        // items (every second one) and on no other.
        for (int top = 30; top >= 0; top -= 5) {
            AppRule.showRow(list, top);
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                TextView title = list.getChildAt(i).findViewById(R.id.title);
                // Index 0 of the compound drawables is the left one, the badge; row 4 must have it
                // and row 5 not, even in a view that last held row 4.
                assertEquals("row " + position, position % 2 == 0, title.getCompoundDrawables()[0] != null);
            }
        }
    }

    @Test
    public void channelFromASubscriptionListsItsLiveVideosAndASecondSubscriptionIsRefused() {
        MainActivity main = signedInMain("viewer@example.com");
        // Row 1 of the two subscriptions opens its channel; the launch intent is taken from the
        // main screen and the channel screen started from it by hand.
        AppRule.showRow(openSubscriptions(main, 2), 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        YouTubeChannelActivity channel = Robolectric.buildActivity(YouTubeChannelActivity.class, intent)
                .setup().get();
        RecyclerView rows = channel.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> rows.getAdapter() != null);
        // Header (its banner fetched, the unknown subscriber count hidden), ad slot, then the
        // channel's two live videos.
        assertEquals(4, rows.getAdapter().getItemCount());
        View header = AppRule.showRow(rows, 0);
        assertEquals("Wild Cams", ((TextView) header.findViewById(R.id.titleView)).getText());
        assertEquals(View.VISIBLE, header.findViewById(R.id.bannerImageView).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.subscriberCountView).getVisibility());
        assertEquals("Reef Cam", ((TextView) AppRule.showRow(rows, 2).findViewById(R.id.title)).getText());

        // The user is subscribed already, so the API refuses the request: the error handler has it.
        header.findViewById(R.id.subscriptionBtn).performClick();
        pressOk(ShadowDialog.getLatestDialog());
        // Passes once a logged throwable's message contains subscriptionDuplicate; ErrorLogger
        // writes under the ErrorLogger tag, and ErrorHandler sends every failure there.
        AppRule.waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorLogger")) {
                if (item.throwable != null && item.throwable.getMessage().contains("subscriptionDuplicate")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void newUserSubscribesFromThePlayerAndUnsubscribesFromTheList() {
        // A new account with no subscriptions, so the list shows its empty placeholder first.
        MainActivity main = signedInMain("stranger@example.com");
        AppRule.clickDrawerItem(main, "Subscriptions");
        View placeholder = main.findViewById(R.id.common_recylcer_empty_placeholder);
        AppRule.waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        RecyclerView list = main.findViewById(R.id.common_recycler_list);

        subscribeFromThePlayer(main, "vid_gaming_1", "UC_GAMING", "Pixel Arena");
        // The main screen's list, still open behind the player, gains the new row without being
        // reopened.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Subscribed to Pixel Arena", ShadowToast.getTextOfLatestToast());
        assertEquals("Pixel Arena", ((TextView) AppRule.showRow(list, 0).findViewById(R.id.title)).getText());
        // A further subscription shows first, above the rows already listed.
        subscribeFromThePlayer(main, "vid_news_1", "UC_NEWS", "Newsroom Live");
        AppRule.waitFor(() -> "Subscribed to Newsroom Live".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Newsroom Live", ((TextView) AppRule.showRow(list, 0).findViewById(R.id.title)).getText());
        assertEquals("Pixel Arena", ((TextView) AppRule.showRow(list, 1).findViewById(R.id.title)).getText());

        // Unsubscribing goes through the row's own button and a confirm dialog; only that
        // channel's row leaves the list.
        AppRule.showRow(list, 0).findViewById(R.id.subscription_btn).performClick();
        pressOk(ShadowDialog.getLatestDialog());
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Unsubscribed from Newsroom Live", ShadowToast.getTextOfLatestToast());
        assertEquals("Pixel Arena", ((TextView) AppRule.showRow(list, 0).findViewById(R.id.title)).getText());
    }

    /**
     * Opens the player for a video of the given channel with no playlist and confirms a
     * subscription through the button in row 2.
     */
    private static void subscribeFromThePlayer(MainActivity main, String videoId, String channelId, String channelTitle) {
        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class,
                YouTubePlayerActivity.createIntent(main, videoId, "A live video", "", new DateTime(0), -1,
                        channelId, channelTitle, null)).setup().get();
        RecyclerView rows = player.findViewById(R.id.recyclerView);
        AppRule.waitFor(() -> rows.getAdapter() != null);
        AppRule.showRow(rows, 2).findViewById(R.id.subscriptionBtn).performClick();
        pressOk(ShadowDialog.getLatestDialog());
    }
}
