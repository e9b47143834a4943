/*
 * Starts the launcher MainActivity under Robolectric while AppRule's server runs, and checks the
 * launch path end to end. It covers the manifest's Application class, the splash started on first
 * creation, the drawer and toolbar title taken from remote-config defaults, and the first playlist
 * row fetched through YouTubeClient. The final recreate checks that only the first creation starts
 * the splash.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.rensarex.toptube.live.frontend.main.MainActivity;
import com.rensarex.toptube.live.frontend.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The manifest's Application, then the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void launcherShowsToolbarDrawerSplashAndTheLivePlaylist() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TopTubeApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // getNextStartedActivity removes the intent it returns, so the check after recreate sees
        // only what the new instance started.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The drawer's categories come from the remote-config defaults that the Application set.
        assertTrue(AppRule.drawerLabels(activity).contains("Live"));
        assertEquals("Live", activity.getSupportActionBar().getTitle());
        // The live playlist's items come through the data-API client that the Application set up.
        RecyclerView list = activity.findViewById(R.id.common_recycler_list);
        // Polls because the playlist reply arrives from a background request after setup has
        // returned.
        AppRule.waitFor(() -> list.getAdapter() != null);
        assertEquals("World News Live", ((TextView) AppRule.showRow(list, 0).findViewById(R.id.title)).getText());
        // A rotation recreates the screen without starting the splash again.
        assertNull(shadowOf(controller.recreate().get()).getNextStartedActivity());
    }
}
