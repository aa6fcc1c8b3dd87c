/*
 * Contract a channel module implements. Most methods mirror Activity lifecycle and result
 * callbacks, with the activity passed first so the module can react to the host screen's events.
 */
package fusion.lm.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import fusion.lm.means.module.IModule;

import java.util.Map;

/**
 * What every channel module offers beside CommonInterface: its name, the activity events that
 * FusionPlatformLifecycle hands on, and the channel's own queries.
 */
public interface ChannelModule extends IModule {
    /**
     * The result comes back through the callback, not as a return value.
     */
    void getChannelHwSubscriptionState(String sign, ChannelCommonCallback callback);

    Map<String, String> getNewChannelInitSpecialParam();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Same arguments as Activity.onActivityResult, with the activity added in front.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onBackPressed(Activity activity);

    /**
     * Same arguments as Activity.onRequestPermissionsResult, where permissions and grantResults
     * are index-aligned.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Same meaning as Activity.onWindowFocusChanged: hasFocus is true when the window gains focus.
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
