/*
 * Forwards activity callbacks and application events to the channel module that ModuleFactory
 * returns. The module is looked up again on every call rather than kept. Activity callbacks go to
 * CommonInterface methods. Application events go through a second lookup that narrows the module
 * by instanceof, so a module that does not also implement Appication never sees them. A null
 * context or a null module turns any call into a no-op.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import fusion.lm.means.callback.Appication;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

/**
 * Hands the game's activity and application events on to the channel module. Application events
 * reach it only when it implements Appication. With no module loaded, events are dropped.
 */
public class FusionPlatformLifecycle {
    /**
     * Created eagerly and holding no fields of its own, so every caller shares the same forwarder.
     */
    private static final FusionPlatformLifecycle instance = new FusionPlatformLifecycle();

    public static FusionPlatformLifecycle getInstance() {
        return instance;
    }

    /**
     * A fresh lookup per call means a module that becomes available after startup is still
     * reached. A null context returns null before the factory is touched.
     */
    private CommonInterface module(Context context) {
        return context == null ? null : ModuleFactory.getInstance().getChannelModule(context);
    }

    /**
     * Yields null both when there is no module and when the module lacks the Appication interface;
     * either way the caller skips the event.
     */
    private Appication application(Context context) {
        CommonInterface module = module(context);
        return module instanceof Appication ? (Appication) module : null;
    }

    /**
     * Every activity callback follows the same pattern: resolve the module from the activity, then
     * pass the arguments through unchanged, or do nothing when the lookup gives null.
     */
    public void onStart(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onStart(act);
    }

    public void onResume(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onResume(act);
    }

    public void onPause(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onPause(act);
    }

    public void onStop(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onStop(act);
    }

    public void onDestroy(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onDestroy(act);
    }

    public void onRestart(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onRestart(act);
    }

    public void onNewIntent(Activity act, Intent intent) {
        CommonInterface module = module(act);
        if (module != null) module.onNewIntent(act, intent);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        CommonInterface module = module(act);
        if (module != null) module.onActivityResult(act, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Activity act, Bundle state) {
        CommonInterface module = module(act);
        if (module != null) module.onSaveInstanceState(act, state);
    }

    public void onRestoreInstanceState(Activity act, Bundle state) {
        CommonInterface module = module(act);
        if (module != null) module.onRestoreInstanceState(act, state);
    }

    public void onConfigurationChanged(Activity act, Configuration config) {
        CommonInterface module = module(act);
        if (module != null) module.onConfigurationChanged(act, config);
    }

    public void onBackPressed(Activity act) {
        CommonInterface module = module(act);
        if (module != null) module.onBackPressed(act);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        CommonInterface module = module(act);
        if (module != null) module.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        CommonInterface module = module(act);
        if (module != null) module.onWindowFocusChanged(act, hasFocus);
    }

    public void onApplicationCreate(Application app) {
        Appication module = application(app);
        if (module != null) module.onCreate(app);
    }

    /**
     * The lookup uses the base context rather than app. While attachBaseContext is running, the
     * Application may not yet have its own base context attached, so a lookup through it could
     * fail.
     */
    public void onApplicationAttachBaseContext(Application app, Context base) {
        Appication module = application(base);
        if (module != null) module.onAttachBaseContext(app, base);
    }

    public void onTerminate(Application app) {
        Appication module = application(app);
        if (module != null) module.onTerminate(app);
    }

    /**
     * This is the application-wide configuration change, sent to Appication. The per-activity
     * onConfigurationChanged above goes to CommonInterface instead.
     */
    public void onApplicationConfigurationChanged(Application app, Configuration config) {
        Appication module = application(app);
        if (module != null) module.onConfigurationChanged(app, config);
    }
}
