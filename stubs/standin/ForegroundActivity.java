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
    private final Application application;
    private Activity resumed;

    private ForegroundActivity(Application application) {
        this.application = application;
    }

    /** Starts watching the app's activities; called when an interstitial is created. */
    public static synchronized void watch(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ForegroundActivity(application);
            application.registerActivityLifecycleCallbacks(instance);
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
