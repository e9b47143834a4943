/*
 * Exercises the settings screen, the update dialog and an incoming VIEW link through MainActivity.
 * Settings is reached by tapping its drawer row and building SettingActivity from the intent that
 * MainActivity started. The test then checks that the rows survive recreation, that a row opens a
 * Custom Tabs intent and that a restore from saved state finishes at once. The update tests set
 * remote-config defaults before MainActivity is built and compare the dialog's cancelability and
 * buttons.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensarex.toptube.live.frontend.main.MainActivity;
import com.taltevia.uikit.uitemplate.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Settings, the update prompt and dynamic links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndUpdateTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Builds the activity fully, so a dialog shown on start, such as the update prompt, already
     * exists when this returns.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        return main;
    }

    @Test
    public void settingsShowItsRowsAndOpenLinksInACustomTab() {
        MainActivity main = startMain();
        AppRule.clickDrawerItem(main, "Settings");
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // Counted on the first instance so that the same count can be compared after recreate.
        assertEquals(5, ((ViewGroup) controller.get().findViewById(R.id.view_group)).getChildCount());
        // A rotation recreates the screen, which shows the same rows.
        SettingActivity settings = controller.recreate().get();
        ViewGroup rows = settings.findViewById(R.id.view_group);
        assertEquals(5, rows.getChildCount());
        assertEquals("App info", ((TextView) rows.getChildAt(0).findViewById(R.id.setting_header_title)).getText());
        // Row 0 is the header, so the first text row is at index 1.
        assertEquals("1.1", ((TextView) rows.getChildAt(1).findViewById(R.id.setting_text_item_content)).getText());

        // Index 4 is the last of the five rows.
        rows.getChildAt(4).performClick();
        // Read through main's shadow because Robolectric records started activities in one shared
        // list, so the start made by the settings screen shows up there too.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://developer.example/app/privacy/privacy.html", link.getDataString());
        // CustomTabsIntent.Builder always adds EXTRA_SESSION, so its presence shows that the link
        // went through Custom Tabs and not a plain VIEW intent.
        assertTrue(link.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // android.R.id.home is the id of the toolbar's up button.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        // Ends the first instance's lifecycle before the restored instance below is built.
        controller.pause().stop().destroy();

        // Restored after the process was killed, the screen has no rows to show, so it closes.
        assertTrue(Robolectric.buildActivity(SettingActivity.class, intent).setup(new Bundle()).get().isFinishing());
    }

    @Test
    public void updatePromptIsForcedBelowTheMinimumVersion() {
        // The defaults are set before MainActivity is built, because the prompt is decided while
        // the activity starts.
        AppRule.remoteConfig("min_version", "3", "recommended_version", "3");
        MainActivity main = startMain();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Not cancelable and with no negative button, the dialog leaves updating as the only
        // choice.
        assertFalse(shadowOf(update).isCancelable());
        assertFalse(update.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the store page for the app's own package.
        assertEquals("market://details?id=com.rensarex.toptube.live",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptIsOptionalBelowTheRecommendedVersion() {
        // With the version between minimum and recommended, the same dialog stays cancelable and
        // keeps its negative button.
        AppRule.remoteConfig("min_version", "1", "recommended_version", "3");
        startMain();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(update).isCancelable());
        assertTrue(update.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void noUpdatePromptAtTheRecommendedVersion() {
        // With the app's own defaults the latest dialog is not an AlertDialog; another kind, such
        // as the loading dialog, may be.
        startMain();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void dynamicLinkOfTheStartingIntentIsHandled() {
        // A VIEW intent carrying a link starts MainActivity the way a tapped link would.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.example/watch?v=vid_news_1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks only that handling the link neither throws nor finishes the screen.
        assertFalse(main.isFinishing());
    }
}
