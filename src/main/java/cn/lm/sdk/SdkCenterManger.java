/*
 * A process-wide singleton that the game calls as its SDK entry point. Most methods pass their
 * arguments unchanged to one SdkApiImpl. The manager itself keeps the last Activity passed to init
 * or setContext, the Application from onAppCreate and the role data from submitRoleData. A few
 * members read or write statics on CallbackResultService directly: the channel name and the login
 * session. Methods that touch views make sure the work runs on the UI thread.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.entry.RoleData;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.communal.sql.JGDbHelper;
import fusion.lm.means.callback.ActivityCallBacks;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.proxy.FusionUserExtraData;

public class SdkCenterManger {
    /**
     * Holds the last Activity given to init or setContext for as long as the singleton lives.
     */
    private Activity context;
    private static SdkCenterManger instance;
    /**
     * Created with the manager; every forwarding method goes through this one object.
     */
    private SdkApiImpl impl = new SdkApiImpl();
    public Application application;

    /**
     * Set only by submitRoleData; nothing in this class sends it on.
     */
    public FusionUserExtraData roleData;
    private SdkCenterManger() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Stores the activity before forwarding, so getContext returns it from then on.
     */
    public void init(Activity context, LongMaoinitInfo initInfo, InitCallback callback) {
        setContext(context);
        impl.init(context, initInfo, callback);
    }

    public void checkRealNameInfo(Activity activity, String username, String realName, String idCard, final SdkCallBack callBack) {
        impl.checkRealNameInfo(activity, username, realName, idCard, callBack);
    }

    public void showloginView(final Activity context, final LoginCallback callback) {
        impl.showloginView(context,callback);
    }

    public void showReloginView(final Activity activity, final LoginCallback callback) {
        impl.showReloginView(activity, callback);
    }

    public void showChargeView(Activity activity, PayInfo payInfo, ChargeCallback chargeCallback) {
        impl.showChargeView(activity,payInfo,chargeCallback);
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        impl.sendExtendDataRoleCreate(activity, roleData);
    }
    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        impl.submitExtendDataRoleLogin(activity, roleData);
    }
    /**
     * Only caches the data; the activity argument is ignored and SdkApiImpl is not called.
     */
    public void submitRoleData(Activity activity, FusionUserExtraData roleData) {
        this.roleData = roleData;
    }
    public void showExitView(Activity activity, ExitCallback callback) {
        impl.showExitView(activity,callback);
    }
    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    public void setDebuggable(boolean debuggable) {
        impl.setDebuggable(debuggable);
    }

    public void setCommonSdkCallBack(CommonCallBack callBack) {
        impl.setCommonSdkCallBack(callBack);
    }

    public void fusionGetLike(Activity activity, FusionUserExtraData roleModel, GetLikeCallback callback){
        impl.fusionGetLike(activity, roleModel, callback);
    }

    public void fusionShowVip(Activity activity, FusionUserExtraData roleModel, ShowVipCallback callback){
        impl.fusionShowVip(activity, roleModel, callback);
    }

    public void fusionShowVideo(Activity activity, FusionUserExtraData roleModel, ShowVideoCallback callback) {
        impl.fusionShowVideo(activity, roleModel,callback);
    }
    public void fusionCheckVideo(Activity activity, FusionUserExtraData roleModel, CheckVideoCallback callback) {
        impl.fusionCheckVideo(activity, roleModel, callback);
    }

    public void fusionCheckShowQuestionnaire(Activity activity, FusionUserExtraData roleModel, ShowQuestionCallback callback) {
        impl.fusionCheckShowQuestionnaire(activity, roleModel, callback);
    }

    public void fusionQuestionnaire(Activity activity,  SdkCallBack callBack) {
        impl.fusionQuestionnaire(activity, callBack);
    }

    /**
     * Writes the static channel name that MonitorManageCheck sends with every order-status query.
     */
    public void setChannelName(String channelName) {
        CallbackResultService.channelName = channelName;
    }

    public void onAppCreate(Application app){
        // Stored before the plugin setup, so getApplication already returns it while
        // initPluginInApplication runs.
        this.application = app;
        impl.initPluginInApplication(application);
        // The order logs (payment screen, MonitorManageCheck) and the foreground state the order
        // polling waits for.
        JGDbHelper.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(new ActivityCallBacks());
    }

    public Application getApplication() {
        return application;
    }

    public void showFlyingBall(Activity activity){
        // Always goes through runOnUiThread, which runs the work at once when the caller is
        // already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                impl.addShowFlyingBallFunction(activity);
            }
        });
    }

    public void controlFlowView(final Activity activity, final boolean visible) {
        // Runs directly on the main thread and posts to the activity's UI thread otherwise, so
        // callers may use any thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            impl.controlFlowView(activity, visible);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    impl.controlFlowView(activity, visible);
                }
            });
        }
    }

    public void createFloatView(int[] iniPos){
        impl.createFloatView(iniPos);
    }


    public void uploadAccountTimes(Activity activity,String platformUserId,String serverId,long noMoneyTime,SdkCallBack callBack){
        impl.uploadAccountTimes(activity,platformUserId,serverId,noMoneyTime,callBack);
    }

    /**
     * Returns "" when no one is logged in; otherwise it returns the session's oldId unchanged.
     */
    public String getUid(){
        return CallbackResultService.mSession == null ? "" : CallbackResultService.mSession.oldId;
    }

    /**
     * Returns 0 when there is no session, which cannot be told apart from a stored age of 0.
     */
    public int getUserAge(){
        return CallbackResultService.mSession !=null ? CallbackResultService.mSession.age: 0;
    }

    /**
     * True only with a session whose realNameStatus is exactly 1; for example, a status of 0 or 2
     * gives false.
     */
    public boolean isRealName(){
        return CallbackResultService.mSession !=null && CallbackResultService.mSession.realNameStatus == 1;
    }
}
