/*
 * An SdkInterface that does nothing: every void method has an empty body, and every getter returns
 * null, except getChannelId, which returns 0. No passed-in listener or callback is ever invoked. A
 * caller that waits on getUrl or on a listener registered through add therefore never hears back.
 * Code that uses these values must handle null strings and a channel id of zero.
 */
package com.evtalix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;

/**
 * Empty implementation that keeps a full SdkInterface available wherever one is needed but no real
 * channel SDK should act.
 */
public class DefaultSdkInterface implements SdkInterface {
    @Override
    public void onApplicationAttachBaseContextInApplication(Application app, Context base) {

    }

    @Override
    public void onApplicationCreate(Application app) {

    }

    @Override
    public void onApplicationTerminate(Application app) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public String getUtma(Context context) throws Exception {
        // Declares Exception but never throws it; callers get null and must treat it as "no
        // value".
        return null;
    }

    @Override
    public void init(GameActivity activity) {

    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void getUrl(Activity activity, SdkCallback cb) {

    }

    @Override
    public void optcApi(String apiName, String data) {

    }


    @Override
    public void submitData(Activity activity, UserExtraData data) {

    }

    @Override
    public void add(GameActivity activity, ISdkListener sdkListener) {

    }

    @Override
    public void recharge(Activity activity, PayParams payParams) {

    }

    @Override
    public void logout(Activity activity, boolean clearAccount) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public String getChannelVersion() {
        return null;
    }

    @Override
    public String getPackageId() {
        return null;
    }

    @Override
    public int getChannelId() {
        // Returns 0 as the channel id, with null for the name, version and package id above.
        return 0;
    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void checkRealNameInfo(Activity activity, String name, String idCard, String userId) {

    }

    @Override
    public void onGetRealNameInfo(Activity activity, IdentifyCallback callback) {

    }

    @Override
    public void uploadAccountTimes(Activity activity, long time) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
