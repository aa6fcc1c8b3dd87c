package com.game.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evtalix.sdk.GameActivity;

/**
 * Contract each channel SDK implements; SdkInterfaceImpl forwards every call to the implementation
 * named in the manifest.
 */
public interface SdkInterface {
    /**
     * SdkInterfaceImpl returns 0 here when no implementation is loaded.
     */
    int getChannelId();

    /**
     * 返回SDK版本号
     * @return 返回SDK版本号
     */
    String getChannelVersion();

    /**
     * 返回渠道名称
     * @return 返回渠道名称
     */
    String getChannelName();

    /**
     * 返回包号
     * @return 包号
     */
    String getPackageId();
    /**
     * SDK初始化接口
     * @param activity 当前界面
     */
    void init(GameActivity activity);

    /**
     * SDK登录接口
     * @param activity 当前界面
     */
    void login(Activity activity);

    /**
     * SDK支付接口
     * @param activity 当前界面
     * @param payParams 支付参数
     */
    void recharge(Activity activity, PayParams payParams);

    /**
     * SDK应用退出接口
     * @param activity 当前界面
     */
    void exit(Activity activity);

    /**
     * 游戏数据上传接口
     * @param activity 当前界面
     * @param userExtraData 游戏数据
     */
    void submitData(Activity activity, UserExtraData userExtraData);

    /**
     * SDK注销接口
     * @param activity 当前界面
     */
    void logout(Activity activity, boolean clearAccount);

    /**
     * 渠道定制API
     */
    void optcApi(String apiName, String data);

    /**
     * 获取utma
     * @param context activity上下文
     */
    String getUtma(Context context) throws Exception;

    /**
     * 获取url
     * @param activity 当前界面
     * @param callback 回调函数
     */
    void getUrl(Activity activity, SdkCallback callback);

    /**
     * 注册回调
     * @param activity 当前界面
     * @param isdkListener 回调函数
     */
    void add(GameActivity activity, ISdkListener isdkListener);

    /**
     * @param activity 当前界面
     */
    void uploadAccountTimes(Activity activity, long account_time);

    /**
     * Activity and Application lifecycle hooks, named after the matching framework callbacks.
     */
    void onStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onApplicationAttachBaseContextInApplication(Application application, Context context);

    void onApplicationCreate(Application application);

    void onApplicationTerminate(Application application);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    /**
     * @param activity    当前Activity
     * @param requestCode 应用程序的私有标识，用来判断是哪次请求的权限返回
     * @param permissions 权限list
     * @param grantResults 授权结果
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 实名信息异步查询
     */
    void onGetRealNameInfo(Activity activity, IdentifyCallback identifyCallback);

    /**
     * 实名信息校验
     */
    void checkRealNameInfo(Activity activity, String name, String idCard, String userId);
}
