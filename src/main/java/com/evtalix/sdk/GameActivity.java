/*
 * Fullscreen activity that runs an H5 game in an X5 WebView and bridges it to the game SDK
 * singleton. At creation it takes the WebView from the layout and asks the SDK for the game URL.
 * It also registers an SDK listener whose events become jsBridge(...) script calls to the page.
 * Every page action goes through one main-looper Handler, keyed by message type, so WebView work
 * happens on the UI thread even when SDK callbacks do not. Init and login answers reach the page
 * 1000 ms late, and a login request is retried each second until init has succeeded. Lifecycle,
 * permission, result and intent events go on to the SDK, and pause, resume and destroy also reach
 * the WebView.
 */
package com.evtalix.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.JjyzUserNotchScreen;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterfaceImpl;
import com.evtalix.sdk.utils.LMH5GameLogger;
import cn.lm.sdk.util.ResourceUtil;
import com.evtalix.sdk.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5游戏的显示页面
 */
public class GameActivity extends Activity {

    /**
     * Background image that stays visible until the page reports it has finished loading.
     */
    private ImageView mBgImageView;
    /**
     * Taken from the layout by id and may be null if the lookup fails. The Handler checks for null
     * before each use.
     */
    private X5WebView mWebView;
    private H5ViewRefreshReceiver h5ViewRefreshReceiver;
    /**
     * The `what` codes the Handler switches on: load a URL, run a script, show a toast, or retry
     * login.
     */
    private final int TYPE_LOAD_H5_URL = 1;  //加载H5 url
    private final int TYPE_LOAD_H5_JS = 2;  //调用js
    private final int TYPE_TOAST_MSG = 3; //展示吐司
    private final int TYPE_LOGIN = 4; //调用登录


    /**
     * Set once the SDK reports a logout and never cleared here. From then on, every login result
     * is also cached through the JS interface.
     */
    boolean hasLogout;
    /**
     * Set by the SDK init-success callback and never reset; askLogin waits on it.
     */
    boolean initSuccess = false; //SDK是否初始化成功
    private int isInitWebView = -1;
    private String x5Init = "false"; //x5初始化

    /**
     * Bound to the main looper, so callers on any thread can post and the WebView is touched only
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_LOAD_H5_URL:
                    String url = (String) msg.obj;
                    LMH5GameLogger.d("GameActivity h5_url=" + url);
                    // An empty or null URL is dropped without any notice to the user.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (mWebView == null) {
                        Toast.makeText(GameActivity.this,"webview加载异常，请重启进入游戏",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mWebView.loadUrl(url);
                    break;
                case TYPE_LOAD_H5_JS:
                    String jsMethod = (String) msg.obj;
                    if (mWebView == null) {
                        Toast.makeText(GameActivity.this,"webview加载异常，请重启进入游戏",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LMH5GameLogger.d("evaluateJavascript jsMethod:" + jsMethod);
                    // The script's return value is only logged; the page answers through its own
                    // bridge.
                    mWebView.evaluateJavascript(jsMethod, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LMH5GameLogger.d("onReceiveValue  s:" + s);
                        }
                    });
                    break;
                case TYPE_TOAST_MSG:
                    Toast.makeText(GameActivity.this,(String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case TYPE_LOGIN:
                    // Reached only through the delayed message posted by askLogin while init has
                    // not yet succeeded.
                    askLogin();
                    break;
            }
        }
    };

    public class H5ViewRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LMH5GameLogger.d("收到X5初始化的信息  intent = " + intent.getStringExtra("x5init"));
            x5Init = intent.getStringExtra("x5init");
            initWebview();
            init();
        }
    }

    private void clearCookies() {
        // The sync manager is created before the cookie manager is used, then every stored cookie
        // is removed.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }


    /**
     * Binds a GameJSInterface to the current mWebView and maps SDK events to page callback ids: 8
     * init, 1 login, 2 logout, 3 pay (success and failure alike), and 4 for result code 5. Each
     * id's token comes from the interface.
     */
    private void init() {
        final GameJSInterface gameJSInterface = new GameJSInterface(this, mWebView);
        SdkInterfaceImpl.getInstance().add(this, new ISdkListener() {
            @Override
            public void initSuc(String message) {
                LMH5GameLogger.d("h5 initSuc");
                initSuccess = true;
                // The 1000 ms delay gives the page time before the init result arrives.
                evaluateJavascript(8, gameJSInterface.getToken(8), message, 1000 );
            }

            @Override
            public void initFailed(String message) {
                if (TextUtils.isEmpty(message)) {
                    message = "初始化失败";
                }
                Toast.makeText(GameActivity.this,message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginSuc(String message) {
                LMH5GameLogger.d("onLoginSuc:" + message);
                evaluateJavascript(1, gameJSInterface.getToken(1), message, 1000);
                if (hasLogout) {
                    // For example, after a logout followed by a new login, the page gets the login
                    // result and the interface also caches it.
                    gameJSInterface.cacheUserData(message);
                }
            }

            @Override
            public void onLoginFailed(String message) {
                if (TextUtils.isEmpty(message)) {
                    message = "登录失败";
                }
                Toast.makeText(GameActivity.this,message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLogout(boolean isCheck) {
                LMH5GameLogger.d("onLogout:" + isCheck);
                hasLogout = true;
                evaluateJavascript(2, gameJSInterface.getToken(2), "");
            }

            @Override
            public void onShowVisitors() {
            }

            @Override
            public void onPaySuc(String message) {
                evaluateJavascript(3, gameJSInterface.getToken(3), message);
            }

            @Override
            public void onPayFail(String message) {
                evaluateJavascript(3, gameJSInterface.getToken(3), message);
            }

            @Override
            public void onExit() {
                // Asks to finish, then ends the whole process at once.
                finish();
                System.exit(0);
            }

            @Override
            public void onResult(int code, String msg) {
                // Any other result code is ignored.
                if (code == 5){
                    evaluateJavascript(4, gameJSInterface.getToken(4), msg);
                }
            }

        });
        // Replaces the WebViewClient that initSetting installed, because init runs after it in
        // onCreate.
        mWebView.setWebViewClient(new X5WebView.WebViewClientImpl(this,
                new X5WebView.WebGameCallBack() {
                    @Override
                    public void onPageFinish(boolean success) {
                        LMH5GameLogger.d( "onPageFinish=" + success);
                        // Moved onto the UI thread so the view change happens there, whatever
                        // thread reports the finish.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBgImageView.setVisibility(View.GONE);
                            }
                        });
                    }
                }));

        // Runs last, so each init begins without cookies from earlier sessions.
        clearCookies();//清空cookie
    }

    /**
     * X5 参数设置
     */
    private void initSetting() {
        WebSettings webSetting = mWebView.getSettings();
        // Multiple-window support plus script-opened windows let window.open reach onCreateWindow
        // below.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Uri url = request.getUrl();
                LMH5GameLogger.d("shouldOverrideUrlLoading url=" + url.toString());
                // Returning false lets the WebView load the URL itself; the override only logs it.
                return false;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                LMH5GameLogger.d("WebViewWindowOpen", "window.open 被调用");
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                String data = hitTestResult.getExtra();
                LMH5GameLogger.d("window.open data=" + data);
                WebView newWebView = new WebView(view.getContext());
                // 新窗口的链接在当前页面加载，新窗口随即销毁
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView newView, WebResourceRequest request) {
                        view.loadUrl(request.getUrl().toString());
                        newView.destroy();
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
    }

    private void initWebview() {
        // Relies on setContentView having run. A missing id leaves mWebView null.
        mWebView = findViewById(ResourceUtil.getId(this,"lm_webview"));
        loadURL();
    }

    private void loadURL() {
        // On success, msg is JSON whose "url" field goes to the Handler to be loaded. On failure,
        // its "msg" field is shown as a toast. An empty field, as in {"url":""}, does nothing, and
        // a parse error is only printed.
        SdkInterfaceImpl.getInstance().getUrl(this, new SdkCallback() {
            @Override
            public void callback(int code, String msg) {
                if (code == SdkCallback.SUCCESS) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        String h5Url = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(h5Url)) {
                            Message message = new Message();
                            message.obj = h5Url;
                            message.what = TYPE_LOAD_H5_URL;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jo = new JSONObject(msg);
                        String message = jo.optString("msg");
                        if (!TextUtils.isEmpty(message)) {
                            Message sendMsg = new Message();
                            sendMsg.obj = message;
                            sendMsg.what = TYPE_TOAST_MSG;
                            handler.sendMessage(sendMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Calls login only once init has succeeded. Otherwise it re-queues itself every 1000 ms with
     * no limit. For example, a first call at 0 ms with init done at 2500 ms logs in on the third
     * retry, at 3000 ms.
     */
    public void askLogin() {
        if (initSuccess) {
            SdkInterfaceImpl.getInstance().login(this);
        } else {
            if (handler != null ){
                handler.sendEmptyMessageDelayed(TYPE_LOGIN, 1000);
            }
        }
    }

    /**
     * Posts the script with no delay.
     */
    public void evaluateJavascript(int id, String token, String param) {
        evaluateJavascript(id, token, param, 0);
    }

    /**
     * Builds jsBridge({"callback":id,"token":token,"param":param}). For example, id 2 with token
     * "t" and an empty param gives jsBridge({"callback":2,"token":"t","param":""}). A null token
     * or param leaves that key out. The script runs on the Handler after delayMill milliseconds.
     */
    public void evaluateJavascript(int id, String token, String param, long delayMill) {
        try {
            JSONObject jsObject = new JSONObject();
            jsObject.put("callback", id);
            jsObject.put("token", token);
            jsObject.put("param", param);
            final String jsMethod = "jsBridge(" + jsObject.toString() + ")";
            Message msg = new Message();
            msg.obj = jsMethod;
            msg.what = TYPE_LOAD_H5_JS;
            handler.sendMessageDelayed(msg, delayMill);
        } catch (JSONException e) {
            e.printStackTrace();
            LMH5GameLogger.d( "evaluateJavascript err" + e.getMessage());
        }
    }

    /**
     * Returns the package's versionCode as text, such as 12 becoming "12". It returns "1" if the
     * package cannot be found.
     */
    public String getVersionName(Context context) {
        String vCode = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0); //获取包的信息
            vCode = vCode + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            vCode = "1";
        }
        return vCode;
    }

    /**
     * 底部虚拟按键低调显示并半透明
     */
    public void hideBottomUIMenu() {
        // Replaces the whole system UI flag set with low-profile mode and makes the navigation bar
        // translucent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * 获得焦点时隐藏导航栏和状态栏（沉浸模式）
     */
    public void hideNavigationBarStatusBar(boolean hasWindowFocus) {
        // Acts only when focus is gained. That call replaces the flags set by hideBottomUIMenu,
        // and sticky immersive mode brings the bars back after a swipe.
        if (hasWindowFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            //隐藏导航栏
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            //隐藏状态栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkInterfaceImpl.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Skips the superclass, so Back never closes the activity by itself; the SDK's back and exit
     * handling decide what happens.
     */
    @Override
    public void onBackPressed() {
        SdkInterfaceImpl.getInstance().onBackPressed(this);
        SdkInterfaceImpl.getInstance().exit(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkInterfaceImpl.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Has to come before setContentView, or the window rejects the feature request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 设置布局
        setContentView(ResourceUtil.getLayoutId(this, "lm_webgame_layout"));
        mBgImageView = findViewById(ResourceUtil.getId(this, "lm_bg_iv"));

        // Must run before initSetting and init, which both use mWebView. init runs last so its
        // WebViewClient is the one that stays.
        initWebview();

        LMH5GameLogger.d("GameActivity onCreate");
        initSetting();
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Notifies the SDK first, then clears queued messages and destroys the WebView.
        SdkInterfaceImpl.getInstance().onDestroy(this);
        // Drops the pending login retry and page answers, which would reach a destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkInterfaceImpl.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkInterfaceImpl.getInstance().onPause(this);
        // Pauses the page's timers and media along with the activity.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkInterfaceImpl.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkInterfaceImpl.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkInterfaceImpl.getInstance().onResume(this);
        if (mWebView != null) {
            mWebView.onResume();
        }

        // Reapplied on each resume, since the system can clear the UI flags while the activity is
        // in the background.
        hideBottomUIMenu();
        com.JjyzUserNotchScreen.getInstance().setUseNotchScreen(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkInterfaceImpl.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkInterfaceImpl.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs before the SDK is notified, so the bar state is already set when the SDK handles
        // the focus change.
        hideNavigationBarStatusBar(hasWindowFocus);
        SdkInterfaceImpl.getInstance().onWindowFocusChanged(this, hasWindowFocus);
    }

}
