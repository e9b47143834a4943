package com.rensarex.toptube.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import standin.YouTubeDataApiServer;

/**
 * Runs the data-API stand-in for a test and points YouTubeClient at it; waits for the app's
 * background requests to come back to the main looper.
 */
public class AppRule extends ExternalResource {
    private YouTubeDataApiServer server;

    @Override
    protected void before() throws Throwable {
        server = YouTubeDataApiServer.start();
        YouTubeClient.rootUrl = server.getRootUrl();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
