package fusion.lm.means.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on the Application, it counts the started activities: the app is in the background
 * once the last one stops, and in the foreground again when one starts.
 */
public class ActivityCallBacks implements Application.ActivityLifecycleCallbacks {
    private static int startedCount;
    private static volatile boolean isBackGround;

    public static boolean getIsBackGround() {
        return isBackGround;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isBackGround = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before registration stops without having been counted.
        if (startedCount > 0) {
            startedCount--;
        }
        isBackGround = startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
