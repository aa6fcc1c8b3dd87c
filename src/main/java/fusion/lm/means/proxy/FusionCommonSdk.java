/*
 * Acts as the single entry point the game calls, forwarding each request to a channel module that
 * `ModuleFactory` builds in `onApplicationCreate` and routing every lifecycle event to
 * `FusionPlatformLifecycle`. Until `onApplicationCreate` has run, `channelModule` is null, so each
 * forwarding method logs an error and returns early or returns a default ("", "0", 0 or false).
 * Init, login, pay, logout, data submit, exit and a few checks also append a numbered step to
 * `SdkFileUtil`, recording the call order. `context` is shared state that several lifecycle hooks
 * overwrite, so it always holds the most recently supplied context. Subscription calls are further
 * limited to the channel names "huawei" and "only".
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.communal.sql.JGDbHelper;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.CrashHandler;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.communal.utils.various.SdkFileUtil;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe sdk对外
 */
public class FusionCommonSdk {
    /**
     * Holds the singleton. It is volatile so the double-checked locking in `getInstance` never
     * hands another thread a half-built object.
     */
    private volatile static FusionCommonSdk instance;
    /**
     * Assigned only in `onApplicationCreate` from `ModuleFactory`. Every channel-facing method
     * null-checks it, because calls made before application create would otherwise throw.
     */
    private CommonInterface channelModule;
    /**
     * Set at the start of `FusionInit` before its null check, so a null activity passed there
     * clears it.
     */
    private Activity mActivity;
    /**
     * Overwritten by `onApplicationAttachBaseContextInApplication` (base context),
     * `onApplicationCreate`, `FusionInit`, `onResume` and `onPause`. The last of these to run
     * decides what `getContext` returns.
     */
    private Context context;

    private FusionCommonSdk() {

    }
    private void closeDetectedProblemApiDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class)
                    .setAccessible(true);

            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");

            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Double-checked locking: the first unsynchronized check avoids locking once the instance
     * exists. The second check inside the lock stops two racing threads from both constructing it.
     */
    public static FusionCommonSdk getInstance() {
        if (null == instance) {
            synchronized (FusionCommonSdk.class) {
                if (null == instance) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }


    /**
     * Reads the current process name from /proc/<pid>/cmdline. That file pads the name with NUL
     * characters, and `trim()` strips them because it removes every char up to U+0020. An
     * IOException yields null, and the `finally` block closes the reader on both paths.
     */
    public static String getProcessName() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader =
                    new BufferedReader(
                            new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            return cmdlineReader.readLine().trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The application's `processName` defaults to the package name, so this is true only in the
     * main process. `TextUtils.equals` treats two nulls as equal and one null as unequal, so it
     * tolerates a null from `getProcessName`.
     */
    public static boolean inMainProcess(Context context) {
        String packageName = context.getApplicationInfo().processName;
        String processName = getProcessName();
        return TextUtils.equals(packageName, processName);
    }

    //初始化
    public void FusionInit(final Activity act, FusionsdkListener listener) {
        // Stores the activity and its application context, then asks the channel module to
        // initialise. Results arrive through `listener`, not a return value.
        mActivity = act;
        if (null == act) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> init, activity 参数为空!");
            return;
        }
        context = mActivity.getApplicationContext();
        if (null == listener) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> init listener 参数为空!");
            return;
        }

        // A null module means `onApplicationCreate` was not called first. This is the one guard
        // that reports failure through the listener instead of only logging.
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }
        // The module's `onCreate` runs with a null Bundle before `initModule`, so the module sees
        // a create event even though no saved state is passed along.
        channelModule.onCreate(act, null);
        //记录调用顺序
        SdkFileUtil.getInstence().write("1.init    初始化动作", act);
        channelModule.initModule(act, listener);
    }

    //登录
    public void FusionLogin(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> login,channelModule == null");
            return;
        }
        // The step is recorded before the module is called, so the log entry exists even if the
        // login flow throws.
        SdkFileUtil.getInstence().write("2.login    登录动作", act);
        channelModule.login(act);
    }

    //切换
    public void FusionLogout(Activity act, boolean clearAccount) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> logout,channelModule == null");
            return;
        }
        //记录调用顺序
        SdkFileUtil.getInstence().write("4.logout    登出接口", act);
        channelModule.logout(act, clearAccount);
    }

    //角色数据提交
    public void FusionSubmitData(final Activity act, FusionUserExtraData userExtraData) {
        // A null `userExtraData` is rejected before the module check, so nothing is logged to
        // `SdkFileUtil` for it.
        if (null == userExtraData) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> submitData,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> submitExtraData,channelModule == null");
            return;
        }
        //记录调用顺序
        SdkFileUtil.getInstence().write("5.submitData    游戏数据采集", act);
        channelModule.submitData(act, userExtraData);
    }

    //支付
    public void FusionPay(final Activity act, FusionPayParams payParams) {
        if (null == payParams) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> pay,channelModule == null");
            return;
        }
        // Unlike login, the pay step is written after handing off to the module, so an exception
        // thrown inside the module's `pay` skips the record.
        channelModule.pay(act, payParams);
        //记录调用顺序
        SdkFileUtil.getInstence().write("3.pay    支付动作", act);
    }

    //订阅支付
    public void FusionPaySubscribe(final Activity act, FusionPayParams payParams) {
        if (null == payParams) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionPaySubscribe,channelModule == null");
            return;
        }
        // Subscriptions go through only when the channel name is "huawei" or "only". Any other
        // name, including "", logs an error and returns without calling the module.
        if (!getChannelName().equals("huawei") && !getChannelName().equals("only")) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> 订阅只用于华为渠道使用");
            return;
        }
        // Logs the full `toString()` of the pay parameters before subscribing.
        LmGameLogger.e("lmgame_sdk","FusionCommonSdk ->"+payParams.toString());
        channelModule.subscribe(act, payParams);
        //记录调用顺序
        SdkFileUtil.getInstence().write("3.pay    支付动作", act);
    }

    //退出
    public void FusionExit(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> exit,channelModule == null");
            return;
        }
        //记录退出指令
        channelModule.exit(act);
        SdkFileUtil.getInstence().write("25.EXIT    退出接口", act);
    }


    //渠道
    public String FusionChannel(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionChannel,channelModule == null");
            // Callers get an empty string instead of null when no module is loaded.
            return "";
        }
        return channelModule.fusionChannel(act);
    }

    //检查应用是否安装
    public boolean FusionAppInstalled(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionAppInstalled -> install,channelModule == null");
            return false;
        }

        // Delegates the install check to the module, with false as the answer before a module
        // exists.
        return channelModule.isAppInstalled(act);
    }

    //社区中心
    public void FusionCommunityCenter(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommunityCenter -> install,channelModule == null");
            return;
        }
        channelModule.goTocCommunityCenter(act);
    }

    //下载中心
    public void FusionDownloadCenter(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionDownloadCenter -> install,channelModule == null");
            return;
        }
        channelModule.goToDownloadCenter(act);
    }

    //上报帐号时长
    public void uploadAccountTimes(Activity act, long time) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        // Forwards the elapsed time unchanged. Its unit is whatever the channel module expects.
        channelModule.uploadAccountTimes(act, time);
        SdkFileUtil.getInstence().write("23.uploadAccountTimes    uploadAccountTimes接口", act);
    }

    //实名信息校验
    public void checkRealNameInfo(Activity act, CheckRealNameInfo realNameInfo) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(act, realNameInfo);
        SdkFileUtil.getInstence().write("22.checkRealNameInfo    checkRealNameInfo接口", act);
    }

    //查询华为订阅状态
    public void getChannelHwSubscriptionState(String sign, ChannelCommonCallback callback) {
        // Unlike the other subscription calls, this query has no channel-name restriction and
        // writes nothing to the call-order log.
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelHwSubscriptionState,channelModule == null");
            return;
        }
        channelModule.getChannelHwSubscriptionState(sign, callback);
    }


    //显示浮标
    public void showFloat(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> showFloat,channelModule == null");
            return;
        }
        channelModule.showFloat(act);
    }

    //关闭浮标
    public void hideFloat(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> hideFloat,channelModule == null");
            return;
        }
        channelModule.hideFloat(act);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        // Lifecycle forwarding does not depend on `channelModule`, so it works even before a
        // module is loaded.
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(act,hasFocus);
    }

    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            // Returns the string "0" as the fallback version; `getPackageId` uses the same
            // fallback.
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    public String getChannelName() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    public int getChannelId() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    public boolean getCheckState() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> showFloat,channelModule == null");
            return false;
        }
        // Returns the module's check flag, or false when no module is loaded.
        return channelModule.getCheckState();
    }

    /**
     * Accepts a `Context` but requires an `Activity` at runtime, throwing a checked Exception
     * otherwise. For example, passing the application context always throws.
     */
    public String getUtma(Context act) throws Exception {
        if (act instanceof Activity) {
            PhoneInfo phoneInfo = PhoneInfo.getInstance(act);
            return phoneInfo.generateUtma();
        } else {
            throw new Exception("FusionCommonSdk -> getUtma,context 不是一个Activity对象");
        }
    }

    /**
     * Returns whichever context was stored last; see the field. This may be the attach-time base
     * context if only `onApplicationAttachBaseContextInApplication` has run.
     */
    public Context getContext() {
        return context;
    }

    public Activity getAct() {
        return mActivity;
    }


    //通过反射调用渠道模块中的特殊API，param为方法名，content为参数
    public void optcApi(String param, String content){
        // Calls a channel-specific public method by name through reflection. The class name comes
        // from `getModuleName()`, the method must take exactly one String, and it is invoked on
        // `channelModule`. A missing class or method, a wrong signature, or an exception inside
        // the target is logged and swallowed. A null module does nothing at all.
        if(channelModule!=null){
            try {
                Class<?> clz = Class.forName(channelModule.getModuleName());
                Method method = clz.getMethod(param,String.class);
                method.invoke(channelModule,content);
            }catch (Exception e){
                LmGameLogger.e("lmgame_sdk","执行渠道特殊api异常");
                LmGameLogger.Ex("lmgame_sdk",e);
            }
        }
    }
    public void openBrowser(Activity act, String content){
        if(channelModule == null){
            Log.e("lmgame_sdk", "FusionCommonSdk -> openBrowser,channelModule == null");
            return;
        }
        channelModule.openBrowser(act,content);
    }

    public boolean getLoginState() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getLoginState,channelModule == null");
            return false;
        }
        // Reports the module's own login flag; this class keeps no login state.
        return channelModule.getIsLogin();
    }

    public boolean getInitState() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getInitState,channelModule == null");
            return false;
        }
        return channelModule.getIsInit();
    }


    public String getPackageId() {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }
    //生命周期函数
    public void onStart(Activity act) {
        FusionPlatformLifecycle.getInstance().onStart(act);
    }

    /**
     * Forwards first, then refreshes `context` from the resumed activity. `onPause` does the same.
     */
    public void onResume(Activity act) {
        FusionPlatformLifecycle.getInstance().onResume(act);
        context = act.getApplicationContext();
    }

    public void onPause(Activity act) {
        FusionPlatformLifecycle.getInstance().onPause(act);
        context = act.getApplicationContext();
    }

    public void onStop(Activity act) {
        FusionPlatformLifecycle.getInstance().onStop(act);
    }

    public void onDestroy(Activity act) {
        FusionPlatformLifecycle.getInstance().onDestroy(act);
    }

    public void onRestart(Activity act) {
        FusionPlatformLifecycle.getInstance().onRestart(act);
    }

    /**
     * Order matters: the lifecycle callbacks are registered first and the DB and crash handler are
     * set up next. Only then is the channel module created, so every `Fusion*` call depends on
     * this method having run. `FusionPlatformLifecycle` receives the create event last.
     */
    public void onApplicationCreate(Application act) {
        checkActivityLifecycleCallbacks(act);
        JGDbHelper.getInstance().init(act);

        CrashHandler.getInstance().init(act);
        context = act.getApplicationContext();
        // The one assignment of `channelModule`. Calling this method again replaces the module and
        // registers the activity callbacks a second time.
        channelModule = ModuleFactory.getInstance().getChannelModule(act);

        FusionPlatformLifecycle.getInstance().onApplicationCreate(act);
    }

    public void onApplicationAttachBaseContextInApplication(Application act, Context base) {
        // Keeps the base context until `onApplicationCreate` replaces it with the application
        // context.
        this.context = base;

        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(act, base);
    }


    public void onConfigurationChanged(Activity act, Configuration config) {
        // Only this hook drops null arguments. The other lifecycle forwards pass nulls straight
        // through.
        if (null == act)
            return;
        if (null == config)
            return;
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(act, config);
    }

    public void onSaveInstanceState(Activity act, Bundle state) {
        FusionPlatformLifecycle.getInstance().onSaveInstanceState(act, state);
    }

    public void onRestoreInstanceState(Activity act, Bundle state) {
        FusionPlatformLifecycle.getInstance().onRestoreInstanceState(act, state);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        FusionPlatformLifecycle.getInstance().onActivityResult(act, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity act, Intent data) {
        FusionPlatformLifecycle.getInstance().onNewIntent(act, data);
    }

    public void onBackPressed(Activity act) {
        FusionPlatformLifecycle.getInstance().onBackPressed(act);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }

    public void onApplicationTerminate(Application act) {
        FusionPlatformLifecycle.getInstance().onTerminate(act);
    }

    public void onApplicationConfigurationChanged(Application act, Configuration config) {
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(act, config);
    }

    //防沉迷接口
    public void onGetRealNameInfo(Activity act, RealNameCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        // The module is called before the "24" step is logged, matching `uploadAccountTimes` and
        // `checkRealNameInfo`.
        channelModule.onGetRealNameInfo(act, callback);
        SdkFileUtil.getInstence().write("24.onGetRealNameInfo    onGetRealNameInfo接口", act);
    }

    public void checkActivityLifecycleCallbacks(Application act) {
        // Registers a new anonymous listener on each call. No reference is kept, so it is never
        // unregistered.
        act.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                //应用前台
                LmGameLogger.e("AppStatus", "应用进入前台");
                LmGameLogger.e("AppStatus", activity.getClass().getSimpleName());
                //这是账号登录界面操作
                if (activity.getClass().getSimpleName().equals("AccountSignInHubActivity")) {
                    // The report runs on a `ThreadManager` worker so the network post stays off
                    // the main thread that runs `onActivityStarted`.
                    ThreadManager.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            // Sends a fixed payload: "type" is "2" and "log" is an empty string.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", "2");
                            params.put("log", "");
                            String url = PolymerUrls.getInstance().getUrl(3, "channel", "channel_login_log");
                            // Channel name and version are read when the task runs, not when the
                            // activity starts. The parsed `OrderStatus` result is discarded.
                            PolymerApiUtil.postNafCommonApi(FusionCommonSdk.getInstance().getChannelName(), FusionCommonSdk.getInstance().getChannelVersion(), url, params, OrderStatus.class);

                        }
                    });
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //应用后台
                LmGameLogger.i("AppStatus", "应用进入后台");
                LmGameLogger.i("AppStatus", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /*
    展示视频
     */
    public void FusionShowVideo(Activity act, FusionUserExtraData userExtraData, ShowVideoCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowVideo,channelModule == null");
            return;
        }
        // Result delivery goes entirely through `callback`. When the module is missing, the
        // callback is never invoked, so callers waiting on it get no answer.
        channelModule.fusionShowVideo(act, userExtraData, callback);
    }

    public void FusionCheckVideo(Activity act, FusionUserExtraData userExtraData, CheckVideoCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCheckVideo,channelModule == null");
            return;
        }
        channelModule.fusionCheckVideo(act, userExtraData, callback);
    }


    public void FusionGetLike(Activity act, FusionUserExtraData userExtraData, GetLikeCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowVip,channelModule == null");
            return;
        }
        channelModule.fusionGetLike(act, userExtraData, callback);
    }

    public void FusionShowVip(Activity act, FusionUserExtraData userExtraData, ShowVipCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowVip,channelModule == null");
            return;
        }
        channelModule.fusionShowVip(act, userExtraData, callback);
    }

    public void FusionCheckShowQuestionnaire(Activity act, FusionUserExtraData userExtraData, ShowQuestionCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionQuestionnaire,channelModule == null");
            return;
        }
        channelModule.fusionCheckShowQuestionnaire(act, userExtraData, callback);
    }

    /*
    打开问卷调查
     */
    public void FusionQuestionnaire(Activity act, FusionQuestionnaire quesInfo) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionQuestionnaire,channelModule == null");
            return;
        }
        channelModule.fusionQuestionnaire(act, quesInfo);
    }

    //查询福利信息
    public void FusionCallGetWelfareInfo(Activity act, String param, ICommonCallBack callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallGetWelfareInfo,channelModule == null");
            return;
        }
        // `param` is passed through unparsed; its format is defined by the channel module.
        channelModule.fusionCallGetWelfareInfo(act, param, callback);
    }

    /*
    调用第三方问卷调查
     */
    public void FusionCallThirdPartySurvey(Activity act, String param) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallThirdPartySurvey,channelModule == null");
            return;
        }
        channelModule.fusionCallThirdPartySurvey(act, param);
    }

    /*
    调用第三方客服
    */
    public void FusionCallThirdPartyKF(Activity act, String param) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallThirdPartyKF,channelModule == null");
            return;
        }
        channelModule.fusionCallThirdPartyKF(act, param);
    }

    /*
    调用问卷调查的表单
    */
    public void FusionCallGetSurveyForms(Activity act, String param, FusionQuestionnaire callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionCallGetSurveyForms,channelModule == null");
            return;
        }
        channelModule.fusionCallGetSurveyForms(act, param, callback);
    }
  /*
    详情悬浮框
  */
    public void FusionShowDetailByFloatView(Activity act) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionShowDetailByFloatView,channelModule == null");
            return;
        }
        // Opens the float view's detail screen through the module, with no call-order record.
        channelModule.showDetailByFloatView(act);

    }

    /*
    查询订阅
 */
    public void FusionSubscribeState(Activity act, SubscribeCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionSubscribeState,channelModule == null");
            return;
        } else {
            // Same channel-name gate as `FusionPaySubscribe`. It is checked only after the null
            // test, so `getChannelName` always reaches a real module here.
            if (!getChannelName().equals("huawei") && !getChannelName().equals("only")) {
                Log.e("lmgame_sdk", "FusionCommonSdk -> 查询订阅状态只用于华为渠道使用");
                return;
            }
        }
        channelModule.subscribeState(act, callback);

    }

    /*
   查询历史订单状态
*/
    public void FusionSubscribeHistoryState(Activity act, SubscribeHistoryCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionSubscribeState,channelModule == null");
            return;
        } else {
            // The history query uses the same "huawei"/"only" gate. On rejection the callback is
            // never invoked.
            if (!getChannelName().equals("huawei") && !getChannelName().equals("only")) {
                Log.e("lmgame_sdk", "FusionCommonSdk -> 查询订阅状态只用于华为渠道使用");
                return;
            }
        }
        channelModule.subscribeHistoryState(act, callback);

    }

    /*
查询画廊订阅
*/
    public void FusionGallerySub(List<String> productId, GallerySubscribeCallback callback) {
        if (channelModule == null) {
            Log.e("lmgame_sdk", "FusionCommonSdk -> FusionSubscribeState,channelModule == null");
            return;
        } else {
            if (!getChannelName().equals("huawei") && !getChannelName().equals("only")) {
                Log.e("lmgame_sdk", "FusionCommonSdk -> 查询订阅状态只用于华为渠道使用");
                return;
            }
        }
        // The only subscription call that needs no Activity. The product id list is forwarded
        // as-is, with no null or empty check.
        channelModule.queryGallerySub(productId, callback);

    }


}
