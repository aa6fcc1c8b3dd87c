/*
 * Shows the account center as a left drawer that holds a WebView and four tab buttons, and links
 * that page to the SDK through a JavaScript object named GAMESDK. onCreate calls initView, which
 * fetches a remote JSON config on a ThreadManager thread and fills in the tab URLs. It then posts
 * HANDLER_INIT_VIEW so the main thread sizes the drawer, binds the buttons, opens the drawer and
 * loads the first page. SdkJs methods run on the WebView's JavaScript thread: the ones that show
 * dialogs post HANDLER_GO_CONTACT or HANDLER_GO_LOGOUT to the same handler, and the others read or
 * write the shared CallbackResultService session directly. Each tab click replaces the static
 * webViewUrl and reconfigures the WebView.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号中心界面
 */
public class ActicitySide extends BaseActivity implements View.OnClickListener {

    /**
     * Selected (On) and unselected (Off) top icons for the four tabs, in the order hot, gift,
     * strategy, account. They are loaded in initDrawables and set to null in onDestroy.
     */
    private Drawable icon1On;
    private Drawable icon1Off;
    private Drawable icon2On;
    private Drawable icon2Off;
    private Drawable icon3On;
    private Drawable icon3Off;
    private Drawable icon4On;
    private Drawable icon4Off;
    View menuViewLeft;
    DrawerLayout drawerLayout;
    private static final int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_GO_LOGOUT = 2;
    private static final int HANDLER_GO_CONTACT = 3;
    /**
     * Static, so the last chosen page URL outlives this instance; each init overwrites it with the
     * personal-center URL while flag is 0.
     */
    public static String webViewUrl;

    private Button btnHot, btnLibao, btnGonglue, btnAccount;
    private WebView webView;
    /**
     * Only compared with 0 in the init message; at 0 the first page shown is the personal center.
     */
    private int flag = 0;
    /**
     * Highlight text color for the selected tab, read from the lm_gonelue_nav color resource
     * during init; it is 0 until then.
     */
    private int navColor = 0;
    /**
     * Tab page URLs, written on the ThreadManager thread in initView and read on the main thread
     * after HANDLER_INIT_VIEW is delivered. Any URL the config did not yield stays null.
     */
    private String account_strategy_url;
    private String account_personal_url;
    private String account_hot_url;
    private String account_gift_url;

    /**
     * Built on the Looper of the thread that constructs the activity, which is the main thread, so
     * every case below runs on the UI thread even when posted from the config thread or from
     * SdkJs.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The order matters: leftSide sets drawerLayout and menuViewLeft, which findViews and
            // isShow both use. This branch runs whether or not the config fetch succeeded.
            if (msg.what == HANDLER_INIT_VIEW) {
                // 初始化主要视图
                leftSide();
                findViews(menuViewLeft);
                isShow();
                //=>初始化布局
                initDrawables(ActicitySide.this);
                navColor = getResources().getColor(getResources().getIdentifier("lm_gonelue_nav", "color", getPackageName()));
                if (flag == 0)
                    webViewUrl = account_personal_url;
                // The drawer layout, not the menu view, is passed as the search root, so the
                // WebView is found anywhere inside it.
                webView(drawerLayout, webViewUrl);

            } else if (msg.what == HANDLER_GO_LOGOUT) {//=>退出登录

                // Logout confirmation: the first listener only dismisses the dialog, and the
                // second performs the account switch.
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
                baseHintDialog.setTitle("切换账号提示");
                baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the login flag and hides the floating ball before broadcasting
                        // cn.lm.change.user, then finishes this screen.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // Copies a true isPhoneLoginAuth flag into the phoneLoginAuth preference;
                        // when that flag is false nothing is written.
                        if (SpUtils.getBooleanValue(ActicitySide.this, "isPhoneLoginAuth")) {
                            SpUtils.setBooleanValue(ActicitySide.this, "phoneLoginAuth", true);
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        sendBroadcast(intent);
                        finish();
                    }
                });
                baseHintDialog.show();

            } else if (msg.what == HANDLER_GO_CONTACT) {
                // the message is recycled once handled: keep the number for the confirm click
                final Object number = msg.obj;

                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
                baseHintDialog.setTitle("确认拨打电话提示");
                baseHintDialog.setContent("请确认是否立即联系客服");
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        //调用拨打电话
                        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        startActivity(call);
                        finish();
                    }
                });
                baseHintDialog.show();

            }
            return true;
        }
    });

    /**
     * 更新页面视图
     *
     * @param index
     */
    private void changeNavColor(int index) {
        // Resets all four tabs to black text and the Off icon, then highlights one: 0 hot, 1 gift,
        // 2 strategy, 3 account. Any other index leaves no tab highlighted. findViews,
        // initDrawables and navColor must all have run first.
        btnHot.setTextColor(Color.BLACK);
        btnHot.setCompoundDrawables(null, icon1Off, null, null);
        btnLibao.setTextColor(Color.BLACK);
        btnLibao.setCompoundDrawables(null, icon2Off, null, null);
        btnGonglue.setTextColor(Color.BLACK);
        btnGonglue.setCompoundDrawables(null, icon3Off, null, null);
        btnAccount.setTextColor(Color.BLACK);
        btnAccount.setCompoundDrawables(null, icon4Off, null, null);
        switch (index) {
            case 0:
                btnHot.setTextColor(navColor);
                btnHot.setCompoundDrawables(null, icon1On, null, null);
                break;
            case 1:
                btnLibao.setTextColor(navColor);
                btnLibao.setCompoundDrawables(null, icon2On, null, null);
                break;
            case 2:
                btnGonglue.setTextColor(navColor);
                btnGonglue.setCompoundDrawables(null, icon3On, null, null);
                break;
            case 3:
                btnAccount.setTextColor(navColor);
                btnAccount.setCompoundDrawables(null, icon4On, null, null);
                break;
        }

    }

    /**
     * 初始化view
     *
     * @param menuViewLeft
     */
    private void findViews(final View menuViewLeft) {

        // Ids are resolved by name at runtime and searched inside the drawer menu view; each
        // button's click goes to onClick below.
        btnHot = menuViewLeft.findViewById(getResources().getIdentifier("pb_btn_hot", "id", getPackageName()));
        btnLibao = menuViewLeft.findViewById(getResources().getIdentifier("pb_btn_libao", "id", getPackageName()));
        btnGonglue = menuViewLeft.findViewById(getResources().getIdentifier("pb_btn_gonglue", "id", getPackageName()));
        btnAccount = menuViewLeft.findViewById(getResources().getIdentifier("pb_btn_account", "id", getPackageName()));

        btnAccount.setOnClickListener(this);
        btnLibao.setOnClickListener(this);
        btnGonglue.setOnClickListener(this);
        btnHot.setOnClickListener(this);

    }

    /**
     * 初始化按钮背景图
     *
     * @param act
     */
    private void initDrawables(Activity act) {
        // Each drawable is resolved by name. getIdentifier returns 0 for an unknown name, and
        // getDrawable then throws.
        icon1On = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_hots_on", "drawable", act.getPackageName()));
        icon2On = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_gifts_on", "drawable", act.getPackageName()));
        icon3On = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_gonglue_on", "drawable", act.getPackageName()));
        icon4On = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_account_on", "drawable", act.getPackageName()));

        icon1Off = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_hots_off", "drawable", act.getPackageName()));
        icon2Off = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_gifts_off", "drawable", act.getPackageName()));
        icon3Off = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_gonglue_off", "drawable", act.getPackageName()));
        icon4Off = act.getResources().getDrawable(act.getResources().getIdentifier("lmsdk_home_account_off", "drawable", act.getPackageName()));
        // setCompoundDrawables draws with a drawable's existing bounds, so every icon gets bounds
        // of its minimum size here before it is used.
        setDrawableBounds(icon1On);
        setDrawableBounds(icon2On);
        setDrawableBounds(icon3On);
        setDrawableBounds(icon4On);

        setDrawableBounds(icon1Off);
        setDrawableBounds(icon2Off);
        setDrawableBounds(icon3Off);
        setDrawableBounds(icon4Off);
    }

    /**
     * @Description 设置抽屉大小 (横竖屏)
     */
    private void leftSide() {
        //1. 获取控件
        drawerLayout = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        //锁定抽屉为关闭状态，手势滑动无法打开，可通过 openDrawer 打开
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // menu_frame is the drawer panel whose width is set below.
        menuViewLeft = findViewById(getResources().getIdentifier("menu_frame", "id", getPackageName()));
        // Set up the left drawer.
        //DrawerLayout.LayoutParams 这个参数呀，招人烦
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) menuViewLeft.getLayoutParams();
        // The width divides before it multiplies. A 1080-pixel portrait window gives 1080 / 9 * 8
        // = 960, and a 1920-pixel landscape window gives 1920 / 5 * 3 = 1152. A width of 1000
        // gives 111 * 8 = 888, not 888.9.
        if (ScreenOrientationUtil.isVertialScreen(this)) {
            // 竖屏
            params.width = ScreenInfoUtils.getWindowWidth(this) / 9 * 8;
            LmGameLogger.d("info", "portrait");
        } else {
            // 横屏
            params.width = ScreenInfoUtils.getWindowWidth(this) / 5 * 3;
            LmGameLogger.d("info", "landscape");
        }
        //重新设置抽屉布局
        menuViewLeft.setLayoutParams(params);


    }

    /**
     * 返回的图片配置
     *
     * @param drawable
     */
    private void setDrawableBounds(Drawable drawable) {
        // For example, an icon with a minimum size of 48 by 48 gets bounds (0, 0, 48, 48).
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                .getMinimumHeight());
    }

    /**
     * 加载页面视图
     *
     * @param menuViewLeft
     * @param webUrl
     */
    private void webView(final View menuViewLeft, String webUrl) {
        // Each call finds the WebView again, applies settings for the new URL through
        // WebSettingsUtils and registers a new SdkJs under the name GAMESDK.
        webView = menuViewLeft.findViewById(getResources().getIdentifier("lm_account_webview", "id", getPackageName()));
        //加载webview配置
        WebSettingsUtils.webSettings(ActicitySide.this, webView, webUrl);
        //webView无水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //webView无垂直滚动条
        webView.setVerticalScrollBarEnabled(false);
        //注册一个名为GAMESDK的接口
        webView.addJavascriptInterface(new SdkJs(ActicitySide.this, webView, handler), "GAMESDK");
    }

    /**
     * 初始化界面
     */
    //<editor-fold desc="显示视图---initView()">
    public void initView() {
        // Network work runs on a ThreadManager thread; only the parsed URLs and one message come
        // back to the main thread.
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String jsonData = HttpUtil.executeHttpGet("https://sdk-config.example/lm_sdk_conf.json");
                if (jsonData != null) {
                    try {
                        JSONObject json = new JSONObject(jsonData);

                        // The account value is a string that holds its own JSON object, so it is
                        // parsed a second time. A missing key throws, the exception is caught
                        // below, and the URLs not yet assigned stay unset.
                        String account = json.getString("account");


                        JSONObject accountJson = new JSONObject(account);
                        // When init data exists and getHongbao() is 1, the personal page comes
                        // from PolymerUrls.getUrl(2, ""); otherwise it comes from getUrl(1, ""),
                        // including when init data is absent.
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getHongbao() == 1) {
                            account_personal_url = PolymerUrls.getInstance().getUrl(2, "");
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "");
                        }

                        account_strategy_url = accountJson.getString("strategy");
                        account_gift_url = accountJson.getString("gift");
                        account_hot_url = accountJson.getString("hot");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posted even when jsonData is null, so the drawer and WebView are still built
                // after a failed fetch.
                Message msg = Message.obtain();
                msg.obj = jsonData;
                msg.what = HANDLER_INIT_VIEW;
                // onDestroy sets handler to null, and this check keeps a fetch that finishes late
                // from posting to a destroyed screen.
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    LmGameLogger.d("handler is null!");
                }
            }
        });
    }
    //</editor-fold>

    /**
     * Drawer打开的监听
     */

    //<editor-fold desc="监听--isShow()">
    public boolean isShow() {
        // While the drawer is not reported open, sliding hides the floating ball. Once it is open,
        // the ball is shown in full, and a slide offset of exactly 0 in that state finishes the
        // activity.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                LmGameLogger.d("isShow onDrawerSlide arg1=" + slideOffset);

                if (!drawerLayout.isDrawerOpen(menuViewLeft)) {
                    FlyingBall.getInstance().disappear();
                } else {
                    FlyingBall.getInstance().displayFull(ActicitySide.this);
                    if (slideOffset == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Child index 1 is taken as the drawer panel, with the content view as child 0. Opening it
        // from code works even though the lock mode blocks gestures. The method returns true every
        // time.
        drawerLayout.openDrawer(drawerLayout.getChildAt(1));
        return true;
    }
    //</editor-fold>


    @Override
    public void onBackPressed() {
        // This does not call super, so Back never finishes the activity directly. It only closes
        // any open drawer, and the drawer listener set in isShow decides whether the screen
        // finishes.
        DrawerLayout drawerLayout = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * 监听方法
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // A view that is none of the four buttons leaves webViewUrl unchanged and reloads the
        // current page.
        if (v == btnAccount) {// 个人中心
            webViewUrl = account_personal_url;
        } else if (v == btnGonglue) {// 攻略
            webViewUrl = account_strategy_url;
        } else if (v == btnLibao) {// 礼包
            webViewUrl = account_gift_url;
        } else if (v == btnHot) {// 热门
            webViewUrl = account_hot_url;
        }

        webView(drawerLayout, webViewUrl);
    }

    /**
     * 加载布局并初始化界面
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("lmsdk_side", "layout", getPackageName()));//<--界面布局
        // initView only starts the fetch. drawerLayout, the buttons and the WebView stay unset
        // until HANDLER_INIT_VIEW is handled.
        initView();

    }

    /**
     * 页面结束置空数据，避免内存溢出
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        icon1On = null;
        icon1Off = null;
        icon2On = null;
        icon2Off = null;
        icon3On = null;
        icon3Off = null;
        icon4On = null;
        icon4Off = null;
        // Pending messages are dropped and the field is set to null, so the config thread's null
        // check skips posting after destruction.
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public static class SdkJs {
        Activity activity;
        WebView webView;
        Handler handler;

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.webView = webView;
            this.handler = handler;
        }

        public void copy() {

        }

        /**
         * 联系客服
         *
         * @param mobile
         */
        @JavascriptInterface
        public void PhoneCallTask(String mobile) {

            // Hands the page-supplied number to the handler, which shows the call confirmation on
            // the UI thread.
            Message msg = Message.obtain();
            msg.obj = mobile;
            msg.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        /**
         * =>开启客服中心
         */
        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("fusion_lm_sdk", "Services");
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
            } else {
                // The help URL is split on underscores, and the help dialog appears only when
                // there are at least two parts: a_b gives 2 parts and shows it, while abc gives 1
                // and nothing happens.
                String help[] = CallbackResultService.initResult.getHelpUrl().split("_");
                try {
                    if (help.length > 1) {
                        new HelpDialog(activity).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * 更新Mobile
         *
         * @param mobile
         */
        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            // The literal string false from the page clears the in-memory mobile; any other value
            // is stored as given. The database update receives the new Session object built above.
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(activity).update(session);
        }

        /**
         * 更新密码
         *
         * @param password
         */
        @JavascriptInterface
        public void UpdatePassword(String password) {
            Session session = new Session();
            session.password = password;
            // Both password and newPassword on the shared session take the new value, and the
            // whole session is then written to the database.
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;
            UserDataBase.getInstance(activity).update(CallbackResultService.mSession);
        }

        /**
         * 更新是否接收通知
         *
         * @param enabled
         */
        @JavascriptInterface
        public void updateNotice(boolean enabled) {
            // Passes the flag unchanged to PhoneInfoUtil.setNoticeState.
            if (enabled) {
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }
        //<editor-fold desc="调起第三方app">
        /**
         * 调起第三方app
         *
         * @param packageName
         * @param action
         */
        @JavascriptInterface
        public void openThird(String packageName, String action) {
            // The launch intent is used only to find the target package's launcher component. A
            // new intent carrying the page's action is then sent to that component in a new task.
            android.content.pm.PackageManager packageManager = activity.getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage(packageName);
            // 目标应用未安装时没有启动入口
            if (it == null) {
                return;
            }
            Intent i = new Intent(action);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(it.getComponent());
            // A start failure, such as no matching activity, is printed and otherwise ignored.
            try {
                activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //</editor-fold>

        /**
         * Javascript与Android交互，返回用户、渠道及初始化信息的json串
         *
         * @return
         */
        @JavascriptInterface
        public String getUserInfo() {
            // The result has the shape
            // {"user_info":{...},"fuse_channel_info":{...},"ext_footer":{...},"init_info":{...}};
            // it is an empty string if building it throws JSONException.
            String result = "";
            JSONObject body_obj = null;
            JSONObject userInfo_obj = null;
            JSONObject fuse_obj = null;
            JSONObject ext_obj = null;
            JSONObject init_obj = null;
            try {
                ApiClient api_client = ApiClient.getInstance(activity);
                body_obj = new JSONObject();
                userInfo_obj = new JSONObject();
                fuse_obj = new JSONObject();
                ext_obj = new JSONObject();
                init_obj = new JSONObject();
                // Without a session, the user, channel and footer objects start empty but still
                // pass through the two ApiClient calls below.
                if (CallbackResultService.mSession != null) {
                    userInfo_obj.put("user_id", CallbackResultService.mSession.sessionId);
                    userInfo_obj.put("name", CallbackResultService.mSession.userName);
                    userInfo_obj.put("phone", CallbackResultService.mSession.mobile);
                    userInfo_obj.put("email", CallbackResultService.mSession.email);
                    userInfo_obj.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userInfo_obj.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userInfo_obj.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userInfo_obj.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userInfo_obj.put("age", CallbackResultService.mSession.age);
                    ext_obj.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    ext_obj.put("platform_version", Constants.SDK_VERSION);// 平台版本号
                    fuse_obj.put("game_id", CallbackResultService.mSession.gameId);
                }
                api_client.getWebviewCommonsdkParms(fuse_obj);
                api_client.getCommonsdkParms(ext_obj);
                // init_info holds only hongbao and stays {} when init data is absent.
                if (CallbackResultService.initResult != null) {
                    init_obj.put("hongbao", CallbackResultService.initResult.getHongbao());
                }
                body_obj.put("user_info", userInfo_obj);
                body_obj.put("fuse_channel_info", fuse_obj);
                body_obj.put("ext_footer", ext_obj);
                body_obj.put("init_info", init_obj);
                result = body_obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 结果中含有手机号、邮箱等用户资料，不写入日志
            LmGameLogger.d("android to js func userInfo === length " + result.length());
            return result;
        }


        /**
         * 获取角色信息的json串
         *
         * @return
         */
        @JavascriptInterface
        public String getRoleInfo() {
            String result = "";
            try {
                // Built from the role data held by SdkCenterManger. A JSONException yields {}, so
                // the page gets an empty object instead of an error.
                result = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + result);
            } catch (JSONException e) {
                result = "{}";
                e.printStackTrace();
            }
            return result;
        }


        /**
         * 更新用户实名认证状态
         *
         * @param realNameStatus
         */
        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            // Only the in-memory session changes here, with no database write. Without a session
            // the call has no effect.
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }


        @JavascriptInterface
        public void updaterealName(String jsonString) {

            LmGameLogger.d("updaterealNameStatus:=================data====" + jsonString);
            // Expects JSON such as {"real_name_status":1,"age":20}; empty input returns at once.
            if (TextUtils.isEmpty(jsonString)) return;
            try {
                JSONObject json = new JSONObject(jsonString);
                if (CallbackResultService.mSession != null) {
                    // getInt throws when a key is missing or not numeric; the callback is then
                    // skipped and only a log line remains. The callback receives the original
                    // string unchanged, and it still fires when there is no session.
                    CallbackResultService.mSession.realNameStatus = json.getInt("real_name_status");
                    CallbackResultService.mSession.age = json.getInt("age");
                }
                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(jsonString);
                }
            } catch (Exception err) {
                Log.e("fusion_lm_sdk", "updaterealName err" + err.getMessage());
            }
        }

        /**
         * 更新关注有奖状态
         *
         * @param attentionHavePrizeStatus
         */
        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            // Sets the value on the shared session only, with no database write.
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
        }

        /**
         * 显示登录界面
         */
        @JavascriptInterface
        public void showloginView() {
            // Asks the UI thread to show the switch-account confirmation handled under
            // HANDLER_GO_LOGOUT.
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }

    }
}
