package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensarex.toptube.live.browser.CustomTabOpener;
import com.rensarex.toptube.live.frontend.main.MainActivity;
import com.taltevia.uikit.uitemplate.setting.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** J10, J12 and J14: settings, the update prompt and dynamic links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndUpdateTest {
    @Rule
    public final AppRule app = new AppRule();

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        return main;
    }

    /** A browser on the device, so that web links have a handler. */
    private static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void settingsShowItsRowsAndOpenLinksInACustomTab() {
        MainActivity main = startMain();
        AppRule.clickDrawerItem(main, "Settings");
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ViewGroup rows = settings.findViewById(R.id.view_group);
        assertEquals(5, rows.getChildCount());
        assertEquals("App info", ((TextView) rows.getChildAt(0).findViewById(R.id.setting_header_title)).getText());
        assertEquals("1.1", ((TextView) rows.getChildAt(1).findViewById(R.id.setting_text_item_content)).getText());

        rows.getChildAt(4).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://developer.example/app/privacy/privacy.html", link.getDataString());
        assertTrue(link.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withoutACustomTabHandlerTheLinkOpensInAPlainView() {
        MainActivity main = startMain();
        installBrowser();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Pinned to a browser the device lacks, the custom tab finds no handler.
        CustomTabOpener.openUrl(main, "https://developer.example/", true);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://developer.example/"), link.getData());
        assertNull(link.getPackage());
        assertFalse(link.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void updatePromptIsForcedBelowTheMinimumVersion() {
        AppRule.remoteConfig("min_version", "3", "recommended_version", "3");
        MainActivity main = startMain();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
        assertFalse(update.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.rensarex.toptube.live",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptIsOptionalBelowTheRecommendedVersion() {
        AppRule.remoteConfig("min_version", "1", "recommended_version", "3");
        startMain();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(update).isCancelable());
        assertTrue(update.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void noUpdatePromptAtTheRecommendedVersion() {
        startMain();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void dynamicLinkOfTheStartingIntentIsHandled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.example/watch?v=vid_news_1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }
}
