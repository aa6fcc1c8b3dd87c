package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel module that implements this receives the application's events from
 * FusionPlatformLifecycle.
 */
public interface Appication {
    void onCreate(Application application);

    void onTerminate(Application application);

    void onConfigurationChanged(Application application, Configuration configuration);

    void onAttachBaseContext(Application application, Context context);
}
