/*
 * Lets a channel module follow the splash activity: getProxy returns one listener whose methods
 * mirror that activity's lifecycle and input callbacks. Each method receives the activity plus
 * whatever Android hands to the matching callback.
 */
package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.means.callback.ICommonCallBack;

/**
 * A channel module that implements this receives the splash activity's events.
 */
public interface IwelcomeActivityProxy {
    IwelcomeActivityLifeCycle getProxy();

    interface IwelcomeActivityLifeCycle {
        /**
         * Only the create hook gets a callback object; every other hook returns nothing to its
         * caller.
         */
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);

        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

        void welcomeActivityOnNewIntent(Activity activity, Intent intent);

        /**
         * Carries the arrays of an Android permission result, where permissions and grantResults
         * match by index.
         */
        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);

        void welcomeActivityOnDestroy(Activity activity);

        void welcomeActivityOnPause(Activity activity);

        void welcomeActivityOnRestart(Activity activity);

        void welcomeActivityOnResume(Activity activity);

        void welcomeActivityOnStart(Activity activity);

        void welcomeActivityOnStop(Activity activity);

        void onBackPressed(Activity activity);
    }
}
