// Shared by the ad-network stand-ins (not part of any real library): tracks the activity in
// front, so that a stand-in interstitial can show its screen over it, as the networks' own
// screens do.
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class ForegroundActivity implements Application.ActivityLifecycleCallbacks {
    private static ForegroundActivity instance;
    private Activity resumed;

    private ForegroundActivity() {
    }

    /** Starts watching; called when an interstitial is created, before it can be shown. */
    public static synchronized void watch(Context context) {
        if (instance == null) {
            instance = new ForegroundActivity();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Activity get() {
        return instance == null ? null : instance.resumed;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
