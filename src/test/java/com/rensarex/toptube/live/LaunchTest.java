package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.rensarex.toptube.live.frontend.main.MainActivity;
import com.rensarex.toptube.live.frontend.splash.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void launcherShowsDrawerStartsSplashAndLivePlaylist() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView list = activity.findViewById(R.id.common_recycler_list);
        AppRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(50, list.getAdapter().getItemCount());
    }
}
