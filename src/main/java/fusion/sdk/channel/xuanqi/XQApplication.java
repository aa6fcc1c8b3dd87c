/*
 * Forwards the application's attach, configuration-change, create and terminate callbacks to the
 * FusionCommonSdk singleton, passing this application along. Each override first runs the
 * HuoUnionApplication handling and then logs an error-level line.
 */
package fusion.sdk.channel.xuanqi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.huosdk.huounion.sdk.HuoUnionApplication;

import fusion.lm.means.proxy.FusionCommonSdk;

public class XQApplication extends HuoUnionApplication {

    @Override
    public void attachBaseContext(Context base) {
        // The parent runs first, so the base context is already attached when the fusion SDK
        // receives both this application and the raw base context.
        super.attachBaseContext(base);
        Log.e("XQApplication", "attachBaseContext");
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("XQApplication", "onConfigurationChanged");
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(this,newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("XQApplication", "onCreate");
        FusionCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("XQApplication", "onTerminate");
        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }

}
