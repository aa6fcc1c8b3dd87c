/*
 * A slide-in menu panel that attaches itself to the activity's content root and slides in from the
 * side or the top by scrolling its own content with a Scroller. setMenuView inflates the layout,
 * sizes the panel, starts it hidden, replaces any earlier FloatSlideView and calls initView, which
 * fetches a config JSON on a worker thread and hands it to the handler that sets up the WebView.
 * show and dismiss start the scroll animation and toggle the Mongolian overlay; dismiss also drops
 * the handler and clears the shared instance, so getInstance later builds a new view. The nested
 * SdkJs is exposed to the page as "GAMESDK" and either writes into the shared
 * CallbackResultService session or posts messages back to the handler.
 */
package cn.lm.sdk.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧滑菜单
 */
public class FloatSlideView extends RelativeLayout {
    /**
     * Drives the slide animation; computeScroll reads its current offset on each frame.
     */
    private Scroller mScroller = null;
    /**
     * In landscape init sets this to three fifths of the screen width, dividing first (1920 / 5 *
     * 3 = 1152, 1001 / 5 * 3 = 600). setMenuWidth and the runnable posted by setMenuView overwrite
     * it.
     */
    private int mMenuWidth = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Set only in portrait, to the full screen height; stays 0 in landscape.
     */
    private int mMenuHeight = 0;
    private View mMenuView;
    /**
     * True while the Scroller is running, so show and dismiss can restart even if mShow already
     * matches the request.
     */
    private boolean mIsMoving = false;
    /**
     * Logical open state, set as soon as an animation starts rather than when it ends.
     */
    private boolean mShow = false;
    private int mDuration = 600; // 动画持续时间,单位:毫秒
    /**
     * Chooses the scroll direction in show, dismiss and setMenuView; LEFT unless create was given
     * another value.
     */
    private Positon mPositon = Positon.LEFT;
    /**
     * True once setMenuView has finished; dismiss resets it.
     */
    private boolean mIsCreate = false;
    private floatCloseClick mCloseClick = null;
    /**
     * Overlay inside the inflated layout; visible while the menu is open and closes it when
     * tapped.
     */
    Mongolian mMonggoView = null;
    LinearLayout mSlideView = null;
    private Activity mActivity;

    /**
     * Static, so it is shared by all instances; the handler overwrites it with the personal-center
     * URL only while flag is 0.
     */
    public static String webViewUrl;

    /**
     * These four URLs are written by initView on a worker thread and read on the handler's thread.
     */
    private String account_personal_url;
    private String account_strategy_url;
    private String account_gift_url;
    private String account_hot_url;

    private WebView webView;
    /**
     * When non-zero, the handler keeps whatever webViewUrl already holds instead of the
     * personal-center URL.
     */
    private int flag = 0;
    private Context mContext;

    /**
     * INIT_VIEW is sent by initView's worker; LOGOUT and CONTACT are sent by SdkJs.
     */
    private final static int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_GO_LOGOUT = 2;
    private static final int HANDLER_GO_CONTACT = 3;

    /**
     * LEFT and RIGHT slide horizontally; UP slides vertically, because startScroll moves along Y
     * in portrait.
     */
    public static enum Positon {
        LEFT, RIGHT, UP
    }

    ;

    /**
     * 自定义侧滑菜单,带遮罩效果View可点击关闭菜单
     *
     */
    public static interface floatCloseClick {
        public void OnClick(int code);
    }

    ;

    /**
     * Sets the position before setMenuView is called, since setMenuView reads mPositon for the
     * initial offset and gravity.
     */
    public static FloatSlideView create(Activity activity, Positon positon) {
        FloatSlideView view = new FloatSlideView(activity);
        view.mPositon = positon;
        return view;
    }

    public static FloatSlideView create(Activity activity) {
        return new FloatSlideView(activity);
    }

    public FloatSlideView(Context context) {
        this(context, null);
    }

    public FloatSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here so init runs exactly once.
     */
    public FloatSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared instance; dismiss sets it back to null.
     */
    private static FloatSlideView instance;

    /**
     * Double-checked lazy creation; the context must be an Activity because of the cast. The
     * orientation decides LEFT (landscape) or UP (portrait) only at creation, and the argument is
     * ignored while an instance exists.
     */
    public static FloatSlideView getInstance(Context mContext) {
        if (instance == null) {
            synchronized (FloatSlideView.class) {
                if (instance == null) {
                    if (!ScreenOrientationUtil.isVertialScreen(mContext)) {
                        instance = FloatSlideView.create((Activity) mContext, Positon.LEFT);
                    } else {
                        instance = FloatSlideView.create((Activity) mContext, Positon.UP);

                    }
                }
            }
        }
        return instance;
    }

    private void init(Context activity) {
        this.mContext = activity;
        // Software layer plus focus-after-descendants lets the embedded WebView take focus ahead
        // of this container.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        this.setFocusable(true);
        mScroller = new Scroller(activity);
        // getScreenWidthAndHeight returns {width, height}.
        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(activity)[0];
        mScreenHeight = ScreenInfoUtils.getScreenWidthAndHeight(activity)[1];
        if (ScreenOrientationUtil.isVertialScreen(activity)) {
            mMenuHeight = mScreenHeight;
        } else {
            mMenuWidth = mScreenWidth / 5 * 3;
        }

        mActivity = (Activity) activity;
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 gives 27 px.
     */
    private int dp2px(int dp) {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Needs setMenuView first, because mSlideView is null until then.
     */
    public FloatSlideView setMenuWidth(int w) {
        RelativeLayout.LayoutParams paramsSlide = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        paramsSlide.width = w;
        mMenuWidth = w;
        mSlideView.setLayoutParams(paramsSlide);
        return this;
    }

    // 附加到游戏的根布局中
    private void attachToContentView(Activity activity) {
        this.mActivity = activity;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        // Assumes the content root's first child is a ViewGroup.
        ViewGroup parent = (ViewGroup) rootView.getChildAt(0);
        LmGameLogger.d("attachToContentView contentView=" + parent.getChildCount());
            mMaskView = new View(activity);
        mMaskView.setBackgroundColor(activity.getResources()
                .getColor(ResourceUtil.getColorId(activity, "slideview_transparent")));
            // Reuses the parent's own layout params so the mask covers the same area.
            parent.addView(mMaskView, parent.getLayoutParams());
        LmGameLogger.d("attachToContentView mMaskView contentView=" + parent.getChildCount());
            mMaskView.setVisibility(View.GONE);
            mMaskView.setClickable(true);
            mMaskView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LmGameLogger.d("mMaskView onClick");
                    if (isShow()) {
                        LmGameLogger.d("mMaskView isShow onClick");
                        AppInfo.getInstance();
                        AppInfo.hideInput(mActivity);
                        if (mCloseClick != null) {
                            mCloseClick.OnClick(1);
                        }
                        FloatSlideView.this.dismiss();
                    }
                }
            });

    }

    private View mMaskView;

    public FloatSlideView addFloatMenuCloseClick(floatCloseClick callback) {
        mCloseClick = callback;
        return this;
    }


    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and posts another invalidate to keep the
        // animation running; mIsMoving turns false on the first frame after it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mIsMoving = true;
        } else {
            mIsMoving = false;
        }
        super.computeScroll();
    }

    public void show() {

        // Returns early only when already open and idle; during an animation the scroll restarts.
        if (isShow() && !mIsMoving) {
            return;
        }
        LmGameLogger.d("显示侧滑菜单View " + mMenuWidth);
        switch (mPositon) {
            case UP:
                // UP: the vertical offset runs from -mMenuHeight to 0.
                startScroll(-mMenuHeight, mMenuHeight, mDuration);
                break;
            case LEFT:
                // LEFT: scrollX runs from mMenuWidth to 0, e.g. 1152 to 0 over 600 ms, bringing
                // the content in from the left.
                startScroll(mMenuWidth, -mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(-mMenuWidth, mMenuWidth, mDuration);
                break;
            default:
                break;
        }
        switchMaskView(true);
        mShow = true;
    }

    public void dismiss() {
        // Returns early only when already closed and idle.
        if (!isShow() && !mIsMoving) {
            return;
        }
        switch (mPositon) {
            case UP:
                startScroll(getScrollY(), -mMenuHeight, mDuration);
                break;
            case LEFT:
                // Starts from the current offset so an interrupted show reverses smoothly; LEFT
                // ends at scrollX + mMenuWidth, e.g. 0 to 1152.
                startScroll(getScrollX(), mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(getScrollX(), -mMenuWidth, mDuration);
                break;
            default:
                break;
        }
        switchMaskView(false);
        mShow = false;

        // Dropping queued messages keeps a pending WebView setup or dialog from appearing after
        // close; with handler null, initView's worker logs instead of sending.
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }

        mIsCreate = false;
        // Forces getInstance to build a new view, which needs setMenuView again.
        instance = null;
    }

    public void initView() {

        // The network fetch runs on a ThreadManager worker, off the UI thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.executeHttpGet("https://sdk-config.example/conf/lm_sdk_conf.json");

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // The "account" field holds a JSON string that is parsed a second time to
                        // read strategy, gift and hot.
                        String notice = jsonObject.getString("account");

                        LmGameLogger.d("notice=" + notice);
                        JSONObject json = new JSONObject(notice);
                        // When the init result's getHongbao is 1 the personal-center URL comes
                        // from getUrl(2), otherwise from getUrl(1); the current time in
                        // milliseconds is appended as a time parameter so each URL is distinct.
                        if (null != CallbackResultService.initResult && CallbackResultService.initResult.getHongbao() == 1) {
                            //获取个人中心地址
                            account_personal_url = PolymerUrls.getInstance().getUrl(2, "") + "?time=" + System.currentTimeMillis();
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "") + "?time=" + System.currentTimeMillis();
                        }
                        LmGameLogger.d("account_personal_url=" + account_personal_url);
                        account_strategy_url = json.getString("strategy");
                        account_gift_url = json.getString("gift");
                        account_hot_url = json.getString("hot");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // INIT_VIEW is sent even when the fetch returned null or parsing failed, so the
                // WebView is still set up with whatever URL is held.
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = HANDLER_INIT_VIEW;
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    LmGameLogger.d( "handler is null!");
                }
            }
        });


    }


    public void startScroll(int startX, int dx, int duration) {
        mIsMoving = true;
        // In portrait the "X" arguments are applied to the Y axis; invalidate triggers
        // computeScroll to run the animation.
        if (ScreenOrientationUtil.isVertialScreen(mContext)) {
            mScroller.startScroll(0, startX, 0, dx, duration);
        } else {
            mScroller.startScroll(startX, 0, dx, 0, duration);
        }
        invalidate();
    }

    public boolean isShow() {
        return mShow;
    }

    public boolean isCreate() {
        return mIsCreate;
    }

    public FloatSlideView setMenuView(String layoutName) {
        LmGameLogger.d("setMenuView");
        // Started first because its result arrives later through the handler, whose WebView lookup
        // needs the mSlideView this method assigns.
        initView();
        mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, layoutName), null);
        mSlideView = mMenuView.findViewById(ResourceUtil.getId(mActivity, "lm_slide_webview"));

        // The panel's layout params must be RelativeLayout params. Portrait: full width and half
        // the screen height; landscape: width mMenuWidth.
        RelativeLayout.LayoutParams paramsSlide = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        if (ScreenOrientationUtil.isVertialScreen(mContext)) {
            paramsSlide.width = mScreenWidth;
            paramsSlide.height = mScreenHeight / 2;
        } else {
            paramsSlide.width = mMenuWidth;
        }
        mSlideView.setLayoutParams(paramsSlide);

        mMonggoView = mMenuView.findViewById(ResourceUtil.getId(mActivity, "mongolian"));
        mMonggoView.setMongoClickListener(new Mongolian.OnClickMongoListener() {
            @Override
            public void onMongoClick() {
                LmGameLogger.d("mMonggoView onClick");
                if (isShow()) {
                    LmGameLogger.d("mMonggoView isShow onClick");
                    AppInfo.getInstance();
                    AppInfo.hideInput(mActivity);
                    if (mCloseClick != null) {
                        mCloseClick.OnClick(1);
                    }
                    FloatSlideView.this.dismiss();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(mMenuView, params);
        // Runs after layout: records the measured width and shifts the content by a full screen
        // dimension so the menu starts hidden before the first show.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                mMenuWidth = mMenuView.getWidth();
                switch (mPositon) {
                    case UP:
                        scrollTo(mScreenHeight, 0);
                        break;
                    case LEFT:
                        scrollTo(mScreenWidth, 0);
                        break;
                    case RIGHT:
                        scrollTo(-mScreenWidth, 0);
                        break;
                    default:
                        break;
                }
            }
        });
        ViewGroup rootView = mActivity.findViewById(android.R.id.content);

        // With only the game layout present it simply appends. Otherwise it walks from the last
        // index down to 1, removing earlier FloatSlideViews; e.g. [game, ball, oldMenu] removes
        // index 2 and keeps the ball at 1. Going backwards keeps lower indices valid after each
        // removal.
        int size = rootView.getChildCount();
        if (size == 1) {
            rootView.addView(this);
        } else {
            // 从后往前移除之前留下的侧滑菜单; 游戏的布局和悬浮球留着
            int i = size - 1;
            while (i >= 1) {
                if (rootView.getChildAt(i) instanceof FloatSlideView) {
                    rootView.removeViewAt(i);
                }
                i--;
            }
            rootView.addView(this);
        }

        // Only valid after addView, since the params come from the content root, which must be a
        // FrameLayout for this cast.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (mPositon) {
            case UP:
            case LEFT:
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = 0;
                break;
            case RIGHT:
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = 0;
                break;
            default:
                break;
        }

        // A title view or a translucent status bar both push the menu down by the status bar
        // height so it is not drawn beneath it.
        TextView title = mActivity.findViewById(android.R.id.title);
        if (title != null) {
            lp.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            lp.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        setLayoutParams(lp);
        mIsCreate = true;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the down event while open, so touches on the menu do not pass through to views
        // beneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isShow()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 通过密码框中的小眼睛的状态来显示密码
     *
     *
     */
    protected void setPasswordTransformat(EditText editText, ImageView imgView, String openId, String closeId) {
        // Compares by identity with the shared PasswordTransformationMethod instance to tell which
        // state is active. After each toggle the cursor moves to the end of the text.
        if (editText.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            // 显示密码
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgView.setImageResource(ResourceUtil.getDrawableId(mActivity, openId));
            editText.setSelection(editText.getText().toString().length());// 调整光标位置
        } else {
            // 隐藏密码
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgView.setImageResource(ResourceUtil.getDrawableId(mActivity, closeId));
            editText.setSelection(editText.getText().toString().length());// 调整光标位置
        }
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView(String url) {
        // Set up only once: later INIT_VIEW messages leave an existing WebView and its URL
        // untouched.
        if (webView == null) {
            webView = mSlideView.findViewById(ResourceUtil.getId(mActivity, "lm_account_webview"));
            WebSettingsUtils.webSettings(mActivity, webView, url);
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setVerticalScrollBarEnabled(false); //垂直不显示

            // The bridge is named "GAMESDK" and gets the handler this view holds at that moment.
            webView.addJavascriptInterface(new FloatSlideView.SdkJs(mActivity, webView, handler), "GAMESDK");
        }
    }

    /**
     * 遮罩显示或隐藏
     *
     */
    private void switchMaskView(boolean isShow) {
        // Only the Mongolian overlay is toggled here.
        if (isShow) {
            mMonggoView.setVisibility(View.VISIBLE);
        } else {
            mMonggoView.setVisibility(View.GONE);
        }
    }

    private void copyContent(String contentStr) {
        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text as a plain-text clip labelled "Label".
        ClipData clipData = ClipData.newPlainText("Label", contentStr);
        clip.setPrimaryClip(clipData);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_INIT_VIEW) {
                // The URL is chosen here on the handler's thread, after initView's worker has
                // filled the fields.
                if (flag == 0) {
                    webViewUrl = account_personal_url;
                }
                initWebView(webViewUrl);

            } else if (msg.what == HANDLER_GO_LOGOUT) {
                // Logout asks for confirmation; the first action only closes the dialog.
                final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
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
                        //此处发送一个退出登录广播
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        if (SpUtils.getBooleanValue(mActivity, "isPhoneLoginAuth")) {
                            SpUtils.setBooleanValue(mActivity, "phoneLoginAuth", true);
                        }
                        Intent mIntent = new Intent();
                        mIntent.setAction("cn.lm.change.user");
                        mActivity.sendBroadcast(mIntent);
                        FloatSlideView.this.dismiss();
                    }
                });
                baseHintDialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) {
                // the message is recycled once handled: keep the number for the confirm click
                final Object number = msg.obj;
                final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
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
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call; NEW_TASK is set on the intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                        FloatSlideView.this.dismiss();
                    }
                });
                baseHintDialog.show();
            }
            return true;
        }
    });

    /**
     * Methods marked JavascriptInterface are called by page scripts on the WebView's bridge
     * thread, not the UI thread, so work that needs the UI is passed to the handler.
     */
    public static class SdkJs {
        Activity activity;
        WebView webView;
        Handler handler;

        public void copy() {

        }

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.webView = webView;
            this.handler = handler;
        }

        @JavascriptInterface
        public void UpdatePassword(String password) {
            Session session = new Session();
            session.password = password;
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;
            UserDataBase.getInstance(activity).update(CallbackResultService.mSession);
        }

        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            // The string "false" clears the shared session's mobile to an empty string; any other
            // value is stored as given.
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(activity).update(session);
        }

        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            // Writes the status onto the shared session, which must be non-null.
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
        }

        @JavascriptInterface
        public void updateNotice(boolean enabled) {
            // Passes the page's flag straight to PhoneInfoUtil.
            if (enabled) {
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            // Guarded, so a call before login changes nothing.
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }

        @JavascriptInterface
        public void updaterealName(String data) {
            LmGameLogger.d("updaterealNameStatus:=================data====" + data);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (null != CallbackResultService.mSession) {
                    CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
                    CallbackResultService.mSession.age = jsonObject.getInt("age");
                }
                if (null != CallbackResultService.commonCallBack) {
                    CallbackResultService.commonCallBack.realNameOnFinish(data);
                }
            } catch (Exception e) {
                Log.e("lmgame_sdk", "updaterealName err" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void PhoneCallTask(String number) {
            Message msg = Message.obtain();
            msg.obj = number;
            msg.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }


        @JavascriptInterface
        public String getRoleInfo() {
            try {
                String role = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + role);
                return role;
            } catch (JSONException e) {
                e.printStackTrace();
                return "{}";
            }
        }

        @JavascriptInterface
        public String getUserInfo() {
            String val = "";
            try {
                ApiClient apiClient = ApiClient.getInstance(activity);
                //所有需要传递的参数
                JSONObject jsonRoot = new JSONObject();
                JSONObject userInfo = new JSONObject();
                JSONObject fuse_channel_info = new JSONObject();
                JSONObject ext_footer = new JSONObject();
                JSONObject init_info = new JSONObject();
                if (CallbackResultService.mSession != null) {
                    userInfo.put("user_id", CallbackResultService.mSession.sessionId);
                    userInfo.put("name", CallbackResultService.mSession.userName);
                    userInfo.put("phone", CallbackResultService.mSession.mobile);
                    userInfo.put("email", CallbackResultService.mSession.email);
                    userInfo.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userInfo.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userInfo.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userInfo.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userInfo.put("age", CallbackResultService.mSession.age);
                    ext_footer.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    ext_footer.put("platform_version", Constants.SDK_VERSION);
                    fuse_channel_info.put("game_id", CallbackResultService.mSession.gameId);
                }
                apiClient.getWebviewCommonsdkParms(fuse_channel_info);
                apiClient.getCommonsdkParms(ext_footer);
                if (null != CallbackResultService.initResult) {
                    init_info.put("n_hb", CallbackResultService.initResult.getHongbao());
                }

                jsonRoot.put("user_info", userInfo);
                jsonRoot.put("fuse_channel_info", fuse_channel_info);
                jsonRoot.put("ext_footer", ext_footer);
                jsonRoot.put("init_info", init_info);
                val = jsonRoot.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LmGameLogger.d("android to js func userInfo ===" + val);

            return val;

        }

        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("lmgame_sdk", "Services");
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            String help_url = CallbackResultService.initResult.getHelpUrl();
            String[] helpItems = help_url.split("_");
            try {
                if (helpItems.length > 1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public void openThird(String packageName, String path) {
            PackageManager packageManager = activity.getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage(packageName);
            // 目标应用未安装时没有启动入口
            if (it == null) {
                return;
            }
            Intent intent = new Intent(path); // 打开的页面地址
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(it.getComponent());
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showloginView() {
            // 切换登录处理跳转修改
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }
    }
}
