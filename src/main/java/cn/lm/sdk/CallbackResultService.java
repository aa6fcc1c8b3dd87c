/*
 * Keeps the SDK's process-wide state in static fields: callbacks, the init result, the current
 * session and the login and init flags. The init result comes either from a network POST in the
 * callback form of getInitData or from cached file data in the Activity form. On success, both
 * forms set isInit, show the init notice and restore a session through autoLoadUser; the network
 * form also checks one-key phone login and loads the floating ball. Two daemon timers upload logs
 * every 180 seconds and poll red-dot state every 10 minutes. The Service instance itself only logs
 * its lifecycle and cancels the logger timer when destroyed.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.carrier.auth.OneKeyLoginManager;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.apiAndCallback.RedDotUpdateCallback;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.InitNotice;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.Timer;
import java.util.TimerTask;

public class CallbackResultService extends Service {
    /**
     * These are public statics so that other SDK classes can set and read them directly, with no
     * binding to the service.
     */
    public static ChargeCallback chargeCallBack;
    public static LoginCallback loginCallBack;
    public static CommonCallBack commonCallBack;
    //初始化成功标志位
    public static boolean isInit;
    // 角色上报数据
    public static RoleData roleData;
    //用户信息
    public static Session mSession;
    //是否是登录成功
    public static boolean isLogin;
    //初始化信息
    public static InitResult initResult;
    //是否是自动免密登录
    public static boolean isAutoPhoneLogin;
    //渠道名称
    public static String channelName;
    //是否开启推送
    public static boolean isOpenPush;

    public static String questUrl = "";
    /**
     * Both timers are created lazily by their start methods, and a non-null field is what stops a
     * second timer from being created.
     */
    private static Timer loggerTimer;
    private static Timer redDotTimer;

    public CallbackResultService() {
    }

    /**
     * Does nothing beyond logging when a session is already held. Otherwise it takes the first
     * stored session, or else builds a session from the name and password in the saved user info.
     */
    public static void autoLoadUser(Context context) {//自动登录
        UserDataBase dbHelper = UserDataBase.getInstance(context);
        if (mSession == null) {
            Session[] values = dbHelper.getAllSessions();
            if (values != null && values.length > 0) {//自动登录处理
                LmGameLogger.d("sessions==");
                // Index 0 is used, so the chosen session depends on the order getAllSessions
                // returns.
                mSession = values[0];
            } else {//没登录过
                UserInfo userInfo = FileUtil.getUserInfo(context);
                LmGameLogger.d("userInfo==userInfo");
                if (userInfo != null) {
                    Session session = new Session();
                    session.userName = userInfo.getUserName();
                    session.password = userInfo.getUserPassword();
                    mSession = session;
                    // Writing the rebuilt session to the database means later restores take the
                    // database branch instead of reading the file again.
                    dbHelper.update(mSession);
                }
            }
        } else {
            LmGameLogger.d("init no user");
        }
    }

    /**
     * Parses the cached init data only on the first call and returns the cached object on later
     * calls. It returns null when parsing fails or the code is non-zero, on later calls too. Synchronized so that
     * concurrent first calls parse and show the notice only once.
     */
    public static synchronized InitResult getInitData(Activity context) {
        if (initResult == null) {
            String data = FileUtil.getInitData(context);
            // The field is assigned even on failure. A null parse is retried on the next call, but
            // a parsed result with a non-zero code stays cached.
            initResult = InitResult.parseJson(data);
            if (initResult != null && initResult.getCode() == 0) {
                isInit = true;
                showInitNotice(context, initResult.getInitNotice());
                autoLoadUser(context);
                return initResult;
            } else {//初始化错误
                return null;
            }
        } else {
            // For example, a cached result with code 3 gives null on every call without being
            // parsed again.
            return initResult.getCode() == 0 ? initResult : null;
        }
    }

    /**
     * 下载浮球图标
     */
    protected static void downloadFloatImages(Context context) {
    }

    /**
     * 获取手机一键登录token
     */
    protected static void getAutoPhoneLoginToken(Context context) {
        // The flag is cleared first so a true value from an earlier check can't survive when phone
        // auth is off or the new check fails.
        isAutoPhoneLogin = false;
        if (initResult == null || initResult.getPhoneAuth() != 1) {
            return;
        }
        // 运营商能取到本机号码时才走一键登录
        OneKeyLoginManager.getInstance().preGetPhone(context, new OneKeyLoginManager.AuthListener() {
            @Override
            public void onResult(int code, String result) {
                // This is set asynchronously, so the flag reads false until the carrier callback
                // arrives.
                isAutoPhoneLogin = code == OneKeyLoginManager.SUCCESS;
            }
        });
    }

    /**
     * Unlike the cached variant, this form always overwrites initResult with the response parse,
     * so each call replaces the earlier result.
     */
    protected static void getInitData(final boolean isFirst, final Activity context, String fromId, String gameId, final InitCallback initCallBack) {
        String requestURL = ApiClient.getInstance(context).init(fromId, gameId);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, requestURL,
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        initResult = InitResult.parseJson(response);
                        if (initResult != null && initResult.getCode() == 0) {
                            FileUtil.getUserInfo(context);
                            // The session is restored before initCallBack runs, so the caller's
                            // success handler already sees mSession. The phone-login check started
                            // next finishes later.
                            CallbackResultService.autoLoadUser(context);
                            CallbackResultService.isInit = true;
                            getAutoPhoneLoginToken(context);
                            // Code 0 signals success to the caller and code 1 signals failure.
                            initCallBack.callback(0, "初始化成功,外部");
                            showInitNotice(context, initResult.getInitNotice());
                            FlyingBall.getInstance().load(context, initResult);
                        } else {
                            isInit = false;
                            // A null parse is reported as a network failure; otherwise the
                            // server's message is shown to the user.
                            String msg = initResult == null ? "网络异常, 初始化失败" : ("初始化失败, " + initResult.getMessage());
                            ToastUitl.ToastMessage(context, msg);
                            initCallBack.callback(1, "初始化失败");
                        }
                        LmGameLogger.d("getInitData initResult:" + initResult);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // A transport error reports code 1 with the exception message appended,
                        // and leaves isInit and initResult as they were.
                        if (initCallBack != null)
                            initCallBack.callback(1, "初始化失败" + e.getMessage());
                    }
                });

    }

    /**
     * Logs a display event (type 0) and picks the portrait or landscape image by the current
     * orientation. A non-empty image gets the image dialog; otherwise a text dialog with a single
     * confirm button is shown.
     */
    private static void showInitNotice(final Activity context, final InitNotice initNotice) {
        if (initNotice == null) return;
        ApiClient.getInstance(context).sendNoticeLog(0, initNotice.getId(), "0");
        String image = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? initNotice.getImage() : initNotice.getLandImage();
        if (!TextUtils.isEmpty(image)) {
            DialogHelper.showNoticeAdDialog(context, image, initNotice.getUrl(), initNotice.getTitle());
        } else {
            final boolean hasUrlJump = !TextUtils.isEmpty(initNotice.getUrl());
            // The button text tells the user whether confirming will open a link.
            String confirmButtonText = hasUrlJump ? "查看详情" : "好的, 我知道了";
            DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), confirmButtonText)
                    .setOnConfirmListener(new TipsDialog.TipsActionListener() {
                        @Override
                        public void onConfirm() {
                            // With no URL, confirming adds nothing beyond the dialog's own
                            // handling.
                            if (hasUrlJump) {
                                // Logs a click event (type 1) before opening the link.
                                ApiClient.getInstance(context).sendNoticeLog(1, initNotice.getId(), "0");
                                // A urlType of "1" hands the URL to an external viewer through
                                // ACTION_VIEW. Any other value, null included, opens it in the
                                // SDK's webview with flag 1.
                                if ("1".equals(initNotice.getUrlType())) {
                                    Uri uri = Uri.parse(initNotice.getUrl());
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(mIntent);
                                } else {
                                    Intent intent = new Intent(context, CommonWebviewActivity.class);
                                    intent.putExtra("webview_url", initNotice.getUrl());
                                    intent.putExtra("flag", 1);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LmGameLogger.d("CallbackResultService onCreate");
    }

    @Override
    public void onDestroy() {
        // Passing false leaves any foreground notification in place while the service stops.
        stopForeground(false);
        LmGameLogger.d("CallbackResultService onDestroy");
        stopLoggerTask();
        super.onDestroy();
    }

    /**
     * On API 26 and above, creates a channel whose id is the package name plus ".fusion" and whose
     * name is the app name, then promotes the service with notification id 1. Below API 26 it does
     * nothing, and any exception is printed and swallowed.
     */
    private void startForeground() {
        try {
            String id = getPackageName() + ".fusion";
            String title = Utils.getAppName(CallbackResultService.this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        id, title, NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this, id).build();
                startForeground(1, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动日志上报定时器
     */
    public static void startLoggerTask(Context context) {
        if (loggerTimer == null) {
            LoggerTimerTask loggerTimerTask = new LoggerTimerTask(context);
            loggerTimer = new Timer(true);
            // A delay of 0 runs the first upload at once, then every 180000 ms. The true argument
            // makes the timer thread a daemon.
            loggerTimer.schedule(loggerTimerTask, 0, 180 * 1000);
        }
    }

    /**
     * Cancels the timer but leaves the field set, so startLoggerTask will not create a new timer
     * after this.
     */
    public void stopLoggerTask() {
        if (loggerTimer != null) {
            loggerTimer.cancel();
        }
    }

    private static class LoggerTimerTask extends TimerTask {
        /**
         * The task keeps this context for as long as the timer runs.
         */
        private Context mContext;

        public LoggerTimerTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            //悬浮球日志上报
            ApiClient.getInstance(mContext).sendFloatViewLog();
            //登陆日志上报
            ApiClient.getInstance(mContext).sendLoginRegisterLog();
            //菜单日志上报
            ApiClient.getInstance(mContext).sendMenuLog();
        }
    }

    /**
     * 启动红点更新任务
     */
    public static void startRedDotTask(Context context) {
        LmGameLogger.d("startRedDotTask");
        if (redDotTimer == null) {
            RedDotTimerTask redDotTimerTask = new RedDotTimerTask(context);
            redDotTimer = new Timer(true);
            // Runs at once, then every 600000 ms (10 minutes).
            redDotTimer.schedule(redDotTimerTask, 0, 10 * 60 * 1000);
        }
    }

    public void stopRedDotTask() {
        if (redDotTimer != null) {
            redDotTimer.cancel();
        }
    }

    private static class RedDotTimerTask extends TimerTask {
        private Context mContext;

        public RedDotTimerTask(Context context) {
            this.mContext = context;
        }

        @Override
        public void run() {
            ApiClient.getInstance(mContext).redDotUpdate(mContext, new RedDotUpdateCallback() {
                @Override
                public void onFinish(boolean redDot, boolean newRedDot) {
                    // When both flags are false, only a log line is written. Otherwise both flags
                    // go to the floating ball, which decides how to show the dot.
                    if (!redDot && !newRedDot) {
                       LmGameLogger.d("红点无需更新");
                    } else {
                        LmGameLogger.d("检测到红点需要更新");
                        FlyingBall.getInstance().displayRedDot(redDot, newRedDot);
                    }
                }
            });

        }
    }
}
