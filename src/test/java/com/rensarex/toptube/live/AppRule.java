/*
 * A JUnit rule used by the Robolectric tests. Before each test it starts YouTubeDataApiServer and
 * points the static YouTubeClient.rootUrl at it; after the test it stops the server and resets
 * every RxJava scheduler hook. Its static helpers drive the UI as the tests need: they read and
 * tap drawer rows by label, lay out a RecyclerView so that a chosen row is bound, and poll the
 * main looper until replies from background threads have landed. holdBackgroundWork affects only
 * work scheduled after it is called, so tests call it before the step that starts the request.
 */
package com.rensarex.toptube.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.os.SystemClock;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.YouTubeDataApiServer;

/**
 * Runs the data-API stand-in for a test and points YouTubeClient at it; waits for the app's
 * background requests to come back to the main looper.
 */
public class AppRule extends ExternalResource {
    /**
     * Created anew for every test in before, and stopped in after.
     */
    private YouTubeDataApiServer server;

    @Override
    protected void before() throws Throwable {
        server = YouTubeDataApiServer.start();
        // Assigned before the test builds any activity, so that requests made during setup already
        // go to this server.
        YouTubeClient.rootUrl = server.getRootUrl();
    }

    @Override
    protected void after() {
        server.stop();
        // Clears the io handler that holdBackgroundWork may have installed, so that one test's
        // held scheduler never carries over into the next test.
        RxJavaPlugins.reset();
    }

    /** Holds the app's background work (Schedulers.io()) until the returned scheduler runs it. */
    public static TestScheduler holdBackgroundWork() {
        TestScheduler scheduler = new TestScheduler();
        // Every later Schedulers.io() lookup returns this scheduler, whose actions run only when
        // the test calls triggerActions; work scheduled before this call is not held.
        RxJavaPlugins.setIoSchedulerHandler(io -> scheduler);
        return scheduler;
    }

    /** Stops the data-API stand-in, so that every request of the app fails. */
    public void stopServer() {
        server.stop();
    }

    /** Replaces the remote-config defaults by these keys and values (then read as by the app). */
    public static void remoteConfig(String... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        // Reads the arguments in pairs, key at the even index and value after it. Example:
        // ("min_version", "3") gives {min_version=3}. With an odd count the last key has no value
        // and the index goes out of bounds; with a repeated key the later value wins.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    /** The labels of the drawer's rows, top to bottom. */
    public static List<String> drawerLabels(Activity activity) {
        List<String> labels = new ArrayList<>();
        RecyclerView drawer = activity.findViewById(R.id.material_drawer_recycler_view);
        // Reads only the attached child views, so rows scrolled out of view are missing; children
        // without a name view are skipped.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView name = drawer.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (name != null) {
                labels.add(name.getText().toString());
            }
        }
        return labels;
    }

    /** Taps the drawer's row with that label, as a user does. */
    public static void clickDrawerItem(Activity activity, String label) {
        RecyclerView drawer = activity.findViewById(R.id.material_drawer_recycler_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView name = drawer.getChildAt(i).findViewById(R.id.material_drawer_name);
            // contentEquals compares against the CharSequence as it is, so styled text matches
            // too.
            if (name != null && label.contentEquals(name.getText())) {
                drawer.getChildAt(i).performClick();
                // Runs what the click posted to the main looper before the caller makes its
                // assertions.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    /** Scrolls a list to a row and lays it out, so that the row is bound; returns its view. */
    public static View showRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A fixed 480x800 pixel measure and layout makes the layout manager create and bind the
        // rows in view; if the position still lies outside that area, findViewByPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Scrolls a list to its last row, as a user reaching the bottom does. */
    public static void scrollToEnd(RecyclerView list) {
        showRow(list, list.getAdapter().getItemCount() - 1);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the replies come from real threads and not
        // from the paused looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            SystemClock.sleep(0);
            try {
                // Gives the network threads real time before the next pass over the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
