/*
 * Builds a slide-in account menu that is laid over the host Activity's content, sliding
 * horizontally in landscape and vertically in portrait. setMenuView inflates the layout, starts
 * two background requests (remote config in initView, login record in getLoginRecord), registers a
 * process-wide SDK callback and click listeners, then adds the view to android.R.id.content. show
 * and dismiss animate the view's scroll offset with a Scroller and toggle the Mongolian
 * click-catching layer. dismiss also drops the Handler and clears the static singleton, so the
 * next getInstance builds a fresh menu. Sub-pages are placed in the menu by showView, account
 * state is read from CallbackResultService's static session, and the Handler turns logout and dial
 * requests into confirmation dialogs.
 */
package cn.lm.sdk.ui.floatView;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.SdkCallBack;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ICommonCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu is hidden by scrolling this layout's content off-screen rather than by changing its
 * visibility, so its position depends on getScrollX/getScrollY and the Scroller below.
 */
public class FloatSlideNativeView extends RelativeLayout {
    /**
     * Full-size layer inside the inflated layout; it is made visible only while the menu is shown,
     * and a click on it closes the menu.
     */
    Mongolian mMonggoView = null;
    LinearLayout mSlideView = null;
    /**
     * Shared menu used by getInstance; dismiss sets it back to null, so each open after a close
     * creates a new view.
     */
    private static FloatSlideNativeView instance;
    private Scroller mScroller = null;
    /**
     * Starts at three fifths of the screen width in landscape, is replaced by the measured menu
     * width once layout has run, and is the slide distance used by show and dismiss for LEFT and
     * RIGHT.
     */
    private int mMenuWidth = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Set only in portrait (to the full screen height); it stays 0 in landscape, so an UP slide
     * there would move nothing.
     */
    private int mMenuHeight = 0;
    /**
     * True while the Scroller still has frames to run; show and dismiss check it so a call made
     * mid-animation is not ignored.
     */
    private boolean mIsMoving = false;
    private boolean mShow = false;
    /**
     * Slide animation length in milliseconds, passed to every startScroll call.
     */
    private int mDuration = 600;
    /**
     * LEFT unless set by create(activity, position); chooses the scroll direction and the
     * FrameLayout gravity.
     */
    private Positon mPositon = Positon.LEFT;
    /**
     * mMaskView is created only by attachToContentView; the show and hide paths toggle mMonggoView
     * instead.
     */
    private View mMenuView = null, mMaskView = null;
    /**
     * Set true at the end of setMenuView and false in dismiss.
     */
    private boolean mIsCreate = false;
    private Context mContext;
    private Button switchAccount;
    private RelativeLayout bindPhoneBtn;
    private RelativeLayout unBindPhoneBtn;
    private TextView unBindPhoneBtnTV;
    private RelativeLayout services;
    private RelativeLayout loginRecord;
    private TextView bindAuthRealNameBtn;
    private TextView bindRealNameBtn;
    private TextView modifyPwdBtn;
    private TextView mAccount;
    private TextView mUserId;
    /**
     * Notified with type 1 each time the menu is closed through the back row, the mask, the
     * Mongolian layer or the close message.
     */
    private floatCloseClick mCloseClick = null;
    private int flag = 0;
    private Activity mActivity;
    private FloatBindPhoneView floatBindPhoneView;
    private FloatUnBindPhoneView floatUnBindPhoneView;
    private FloatAuthRealNameView floatAuthRealNameView;
    private FloatRealNameView floatRealNameView;
    private FloatModifyPwdByPhoneView floatModifyPwdByPhoneView;
    private FloatModifyPwdByLetterView floatModifyPwdByLetterView;
    private FloatLoginRecordView floatLoginRecordView;
    private FloatDevicesIdView floatDevicesIdView;

    private TextView kefuTV;

    /**
     * Message codes handled by the Handler: config loaded, switch-account confirmation, and dial
     * confirmation.
     */
    private static final int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_GO_LOGOUT = 2;
    private static final int HANDLER_GO_CONTACT = 3;
    /**
     * Static, so the account page URL chosen by the config message survives across menu instances.
     */
    public static String webViewUrl;

    /**
     * LEFT and RIGHT slide along x for landscape; UP is chosen by getInstance for portrait, where
     * startScroll works on y.
     */
    public enum Positon {
        LEFT,
        RIGHT,
        UP
    }


    public static FloatSlideNativeView create(Activity activity) {
        return new FloatSlideNativeView(activity);
    }


    /**
     * The position is assigned after construction; this is safe because init does not read
     * mPositon.
     */
    public static FloatSlideNativeView create(Activity activity, Positon position) {
        FloatSlideNativeView slideView = new FloatSlideNativeView(activity);
        slideView.mPositon = position;
        return slideView;
    }


    public FloatSlideNativeView(Context context) {
        this(context, null);
    }

    /**
     * 初始化菜单。
     *
     * @param context 上下文。
     * @param attrs   菜单属性。
     */
    public FloatSlideNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化菜单。
     *
     * @param context  上下文。
     * @param attrs    菜单属性。
     * @param defStyle 菜单样式。
     */
    public FloatSlideNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init casts the context to Activity, so every constructor needs an Activity context.
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        // Forces software drawing for this layout and its children.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The layout takes focus only when no child wants it, so text fields inside sub-pages can
        // still receive focus and input.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        mScroller = new Scroller(context);
        // Screen size is read once here; later rotations do not update these fields on this
        // instance.
        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(context)[0];
        mScreenHeight = ScreenInfoUtils.getScreenWidthAndHeight(context)[1];

        if (!ScreenOrientationUtil.isVertialScreen(context)) {  // 横屏
            // Divides before multiplying, so the result is rounded down to a multiple of three:
            // 1920 gives 384 * 3 = 1152, and 1001 gives 200 * 3 = 600.
            mMenuWidth = mScreenWidth / 5 * 3;
        } else {  // 竖屏
            mMenuHeight = mScreenHeight;
        }

        // Throws ClassCastException if the view is built with an Application or other non-Activity
        // context.
        mActivity = (Activity) context;
    }


    /**
     * Double-checked creation under the class lock; the orientation at first creation picks LEFT
     * for landscape or UP for portrait, and later calls ignore their context until dismiss clears
     * the instance.
     */
    public static FloatSlideNativeView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatSlideNativeView.class) {
                if (instance == null) {
                    if (!ScreenOrientationUtil.isVertialScreen(context)) {  // 横屏
                        instance = FloatSlideNativeView.create((Activity) context, FloatSlideNativeView.Positon.LEFT);
                    } else {  // 竖屏
                        instance = FloatSlideNativeView.create((Activity) context, FloatSlideNativeView.Positon.UP);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Adds a transparent, clickable full-size view to the first child of android.R.id.content,
     * which then closes the menu when tapped while it is shown.
     */
    private void attachToContentView(Activity activity) {
        this.mActivity = activity;
        // Assumes the content frame already has a child; with an empty content frame getChildAt(0)
        // is null and the next line throws.
        ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LmGameLogger.d("attachToContentView contentView=" + contentView.getChildCount());
        mMaskView = new View(activity);
        mMaskView.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "slideview_transparent")));
        // The new view reuses the container's own layout params, so it is sized like the
        // container.
        contentView.addView(mMaskView, contentView.getLayoutParams());
        LmGameLogger.d("attachToContentView mMaskView contentView=" + contentView.getChildCount());
        // Added hidden; clicks only have an effect when isShow() is true.
        mMaskView.setVisibility(View.GONE);
        mMaskView.setClickable(true);
        mMaskView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LmGameLogger.d("mMaskView onClick");
                if (isShow()) {
                    LmGameLogger.d("mMaskView isShow onClick");
                    AppInfo.getInstance();
                    // Hides the soft keyboard before closing, so it does not stay open over the
                    // game after the menu slides away.
                    AppInfo.hideInput(mActivity);
                    if (mCloseClick != null)
                        mCloseClick.OnClick(1);
                    dismiss();
                }
            }
        });
    }


    /**
     * Replaces the single static SDK callback in CallbackManager2; the first id group opens
     * sub-pages or closes the menu, the second reacts to modify-password, bind, unbind and
     * real-name results by updating this menu's buttons.
     */
    private void setCallBackListener() {
        setSdkCallback(new SdkCallBack() {

            @Override
            public void callback(int id, String msg) {
                if (id == 821074981) {
                    if (msg.equals("GoFloatModifyPwdByLetterViewBtn")) {
                        floatModifyPwdByLetterView = new FloatModifyPwdByLetterView(mActivity);
                        showView(floatModifyPwdByLetterView);
                    } else if (msg.equals("GoBingPhone")) {
                        floatBindPhoneView = new FloatBindPhoneView(mActivity);
                        showView(floatBindPhoneView);
                    } else if (msg.equals("FloatBallCloseWindow")) {
                        if (isShow()) {
                            AppInfo.getInstance();
                            AppInfo.hideInput(mActivity);
                            if (mCloseClick != null)
                                mCloseClick.OnClick(1);
                            dismiss();
                        }
                    }
                } else if (id == 821077481) {
                    if (msg.equals("GoFloatModifyPwdByPhoneViewBtn")) {
                        // On success the shared login flag is cleared; failures are ignored.
                        floatModifyPwdByPhoneView = new FloatModifyPwdByPhoneView(mActivity, new ICommonCallBack() {
                            @Override
                            public void onSuccess(int code, String message) {
                                CallbackResultService.isLogin = false;
                            }

                            @Override
                            public void onFailed(int code, String message) {

                            }
                        });
                        showView(floatModifyPwdByPhoneView);
                    } else if (msg.equals("FloatBindPhoneSuccess")) {
                        // Only reacts when the session now has a mobile number; otherwise the
                        // buttons are left as they were.
                        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                            unBindPhoneBtn.setVisibility(View.VISIBLE);
                            // Masks the middle four digits of each run of eleven digits, for
                            // example 13812345678 becomes 138****5678; a value that does not match
                            // is shown unchanged.
                            String phone = CallbackResultService.mSession.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            unBindPhoneBtnTV.setText(phone);
                            bindPhoneBtn.setVisibility(View.GONE);
                        }
                    } else if (msg.equals("FloatUnBindPhoneSuccess")) {
                        // Swaps back to the bind button only when the session's mobile is empty.
                        if (CallbackResultService.mSession != null && TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                            unBindPhoneBtn.setVisibility(View.GONE);
                            bindPhoneBtn.setVisibility(View.VISIBLE);
                        }
                    } else if (msg.equals("FloatAuthRealNameSuccess")) {
                        // A non-zero age is the signal that real-name authentication is complete,
                        // so the auth button gives way to the real-name view button.
                        if (CallbackResultService.mSession != null && CallbackResultService.mSession.age != 0) {
                            bindAuthRealNameBtn.setVisibility(View.GONE);
                            bindRealNameBtn.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

        });
    }

    /**
     * Must run after mMenuView is inflated; it looks up and stores the buttons that
     * setCallBackListener's callback and updateMenuView later change.
     */
    private void setMenuViewClickListener() {

        // Back row inside the menu: notifies the close listener with type 1 and slides the menu
        // out.
        mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_back_rl")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseClick != null)
                    mCloseClick.OnClick(1);
                dismiss();
            }
        });

        switchAccount = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_switch_account"));
        switchAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss sets the handler to null, so a click after the menu has been closed does
                // nothing.
                if (handler != null) {
                    handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
                }
            }
        });


        bindPhoneBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_btn_bind_phone_rl"));
        bindPhoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new sub-page instead of reusing the stored field.
                floatBindPhoneView = new FloatBindPhoneView(mActivity);
                showView(floatBindPhoneView);
            }
        });

        unBindPhoneBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_btn_unbind_phone_rl"));
        unBindPhoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatUnBindPhoneView = new FloatUnBindPhoneView(mActivity);
                showView(floatUnBindPhoneView);
            }
        });

        unBindPhoneBtnTV = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_btn_unbind_phone"));
        // Initial phone state: when the session has a number, the masked number is shown and the
        // bind button hidden; otherwise the layout's default visibility is kept.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
            unBindPhoneBtn.setVisibility(View.VISIBLE);
            if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                String phone = CallbackResultService.mSession.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                unBindPhoneBtnTV.setText(phone);
            }
            bindPhoneBtn.setVisibility(View.GONE);
        }

        bindAuthRealNameBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_btn_auth_real_name"));
        bindAuthRealNameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatAuthRealNameView = new FloatAuthRealNameView(mActivity);
                showView(floatAuthRealNameView);
            }
        });

        bindRealNameBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_btn_real_name"));
        bindRealNameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatRealNameView = new FloatRealNameView(mActivity);
                showView(floatRealNameView);
            }
        });

        modifyPwdBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_btn_modify_pwd"));
        modifyPwdBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the user is logged out: login flag cleared, floating ball hidden, a
                // cn.lm.change.user broadcast sent, and the menu closed.
                floatModifyPwdByPhoneView = new FloatModifyPwdByPhoneView(mActivity, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int code, String message) {
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        mActivity.sendBroadcast(intent);
                        dismiss();
                    }

                    @Override
                    public void onFailed(int code, String message) {

                    }
                });
                showView(floatModifyPwdByPhoneView);
            }
        });

        kefuTV = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_kefu_center_tv"));
        kefuTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(mActivity).show();
            }
        });

        // Opens the policy URL from the init result in CommonWebviewActivity with flag 1, or shows
        // a toast when no URL is known.
        userProtol = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_check_privacyprotol_and_userprotol"));
        userProtol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                    String url = CallbackResultService.initResult.getPolicyUrl();
                    Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                    intent.putExtra("webview_url", url);
                    intent.putExtra("flag", 1);
                    mActivity.startActivity(intent);
                } else {
                    ToastUitl.ToastMessage(mActivity, "获取隐私协议失败");
                }
            }
        });


        // Both the customer-service row and kefuTV open the same HelpDialog.
        services = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_kefu_center_rl"));
        services.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(mActivity).show();
            }
        });

        loginRecord = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_devices_id_rl"));
        loginRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever getLoginRecord has stored so far, which is null until its
                // response has arrived.
                floatDevicesIdView = new FloatDevicesIdView(mActivity, loginRecordResponse);
                showView(floatDevicesIdView);
            }
        });

    }

    /**
     * Re-syncs the phone and real-name buttons and the account and ID labels with the current
     * session; with no session nothing changes.
     */
    private void updateMenuView() {
        if (CallbackResultService.mSession != null) {
            if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                unBindPhoneBtn.setVisibility(View.VISIBLE);
                bindPhoneBtn.setVisibility(View.GONE);
            }
            // The two mobile checks are complementary, so exactly one of the bind and unbind rows
            // ends up visible.
            if (TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                unBindPhoneBtn.setVisibility(View.GONE);
                bindPhoneBtn.setVisibility(View.VISIBLE);
            }
            // realNameStatus 0 means not authenticated and shows the auth button; any other value
            // shows the real-name view button.
            if (CallbackResultService.mSession.realNameStatus == 0) {
                bindAuthRealNameBtn.setVisibility(View.VISIBLE);
                bindRealNameBtn.setVisibility(View.GONE);
            } else {
                bindAuthRealNameBtn.setVisibility(View.GONE);
                bindRealNameBtn.setVisibility(View.VISIBLE);
            }

            mAccount = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_account"));
            // An empty user name or session id leaves the layout's own text in place.
            if (!TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                mAccount.setText("账号:" + CallbackResultService.mSession.userName);
            }
            mUserId = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_uid"));
            if (!TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
                mUserId.setText("ID:" + CallbackResultService.mSession.sessionId);
            }
        }
    }

    /**
     * 加载菜单布局并挂到 Activity 的内容视图上。
     *
     * @param layoutName 菜单布局名。
     * @return 菜单界面。
     */
    public FloatSlideNativeView setMenuView(String layoutName) {
        // Order matters: listeners must be bound before updateMenuView reads the button fields,
        // and the view must be added to the content frame before its layout params can be cast to
        // FrameLayout params.
        LmGameLogger.d("setMenuView");

        // Starts the remote config fetch on a worker thread; its result comes back later through
        // the Handler.
        initView();
        mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, layoutName), null);

        mSlideView = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
        getLoginRecord();
        setCallBackListener();
        setMenuViewClickListener();
        // default settings for mMenuView
        updateMenuView();
        // The cast requires the slide view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        if (!ScreenOrientationUtil.isVertialScreen(mContext)) {  // 横屏
            menuParams.width = mMenuWidth;
        } else {  // 竖屏
            menuParams.width = mScreenWidth;
            // In portrait the menu spans the full width and half the height, for example 1080 x
            // 2340 gives 1080 x 1170.
            menuParams.height = mScreenHeight / 2;
        }
        mSlideView.setLayoutParams(menuParams);

        //设置点击空白地方控件消失效果。
        mMonggoView = mMenuView.findViewById(ResourceUtil.getId(mActivity, "mongolian"));

        // Tapping the layer outside the panel closes the menu only while it is shown, hiding the
        // keyboard and notifying the close listener first.
        mMonggoView.setMongoClickListener(new Mongolian.OnClickMongoListener() {
            @Override
            public void onMongoClick() {
                LmGameLogger.d("mMonggoView onClick");
                if (isShow()) {
                    LmGameLogger.d("mMonggoView isShow onClick");
                    AppInfo.getInstance();
                    AppInfo.hideInput(mActivity);
                    if (mCloseClick != null)
                        mCloseClick.OnClick(1);

                    dismiss();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mMenuView, params);

        // Posted so it runs after the first layout pass, when getWidth returns the measured width;
        // it then scrolls the content off-screen so the menu starts hidden.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                // Replaces the landscape estimate with the real width, which show and dismiss then
                // use as the slide distance.
                mMenuWidth = mMenuView.getWidth();
                switch (mPositon) {
                    case LEFT:
                        // A positive x scroll shifts the content left by a screen width; the
                        // negative value for RIGHT shifts it right.
                        scrollTo(mScreenWidth, 0);
                        break;
                    case RIGHT:
                        scrollTo(-mScreenWidth, 0);
                        break;
                    case UP:
                        scrollTo(mScreenHeight, 0);
                        break;
                }
            }

        });

        ViewGroup localView = mActivity.findViewById(android.R.id.content);
        // Adding to the content FrameLayout is what gives this view FrameLayout.LayoutParams,
        // which the next line casts.
        localView.addView(this);

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (mPositon) {
            case LEFT:
                flp.gravity = Gravity.LEFT;
                flp.leftMargin = 0;
                break;
            case RIGHT:
                flp.gravity = Gravity.RIGHT;
                flp.rightMargin = 0;
                break;
            case UP:
                flp.gravity = Gravity.LEFT;
                flp.leftMargin = 0;
                break;
        }
        //有标题的情况下设置间距
        TextView titleTv = mActivity.findViewById(android.R.id.title);
        // When the window shows a title, the menu is pushed down by the status bar height.
        if (titleTv != null) {
            flp.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }

        //沉浸式标题栏情况下
        if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            flp.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        setLayoutParams(flp);

        mIsCreate = true;
        return this;
    }

    /**
     * Needs setMenuView to have run first, since mSlideView is null before then; in landscape
     * computeScroll later rewrites the width to three fifths of the screen.
     */
    public FloatSlideNativeView setMenuWidth(int width) {
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        menuLayoutParams.width = width;
        mMenuWidth = width;
        mSlideView.setLayoutParams(menuLayoutParams);
        return this;
    }

    /**
     * Only one close listener is kept; a later call replaces the earlier one.
     */
    public FloatSlideNativeView addFloatMenuCloseClick(floatCloseClick callback) {
        mCloseClick = callback;
        return this;
    }

    public boolean isCreate() {
        return mIsCreate;
    }

    public boolean isShow() {
        return mShow;
    }

    /**
     * The closing paths in this class always pass 1 as the type.
     */
    public interface floatCloseClick {
        void OnClick(int type);
    }

    /**
     * While the menu is shown, ACTION_DOWN is consumed so the touch does not reach views
     * underneath; there is no break, so when hidden the case falls through to the default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isShow()) {
                    return true;
                }
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * In landscape the value moves along x; in portrait the same startX and dx are applied to y,
     * so portrait callers pass vertical offsets.
     */
    public void startScroll(int startX, int dx, int duration) {
        mIsMoving = true;
        if (!ScreenOrientationUtil.isVertialScreen(mContext)) {// 横屏
            mScroller.startScroll(startX, 0, dx, 0, duration);
        } else {// 竖屏
            mScroller.startScroll(0, startX, 0, dx, duration);
        }
        // Invalidating starts the draw cycle that calls computeScroll, which drives the animation
        // frame by frame.
        invalidate();
    }

    /**
     * Each frame moves the view to the Scroller's current offset and asks for another frame; when
     * the Scroller finishes, mIsMoving drops to false.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY()); // 产生scroll动画
            postInvalidate();// 刷新view
            mIsMoving = true;
        } else {
            mIsMoving = false;
        }

        // In landscape the slide view's width is reset to three fifths of the screen on every
        // call, including frames after the animation has ended.
        if (!ScreenOrientationUtil.isVertialScreen(mContext)) {// 横屏
            LayoutParams menuParams = (LayoutParams) mSlideView.getLayoutParams();
            int widths = mScreenWidth / 5 * 3;
            menuParams.width = widths;
            mSlideView.setLayoutParams(menuParams);
        }
        super.computeScroll();
    }

    /**
     * Returns early only when already shown and settled, so a show during an animation restarts
     * the slide. For LEFT with a 1152-pixel menu, scrollX runs from 1152 to 0 over 600 ms; RIGHT
     * runs from -1152 to 0; UP runs y from -mMenuHeight to 0.
     */
    public void show() {
        if (isShow() && !mIsMoving) return;

        LmGameLogger.d("显示侧滑菜单View " +  mMenuWidth);
        switch (mPositon) {
            case LEFT:
                startScroll(mMenuWidth, -mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(-mMenuWidth, mMenuWidth, mDuration);
                break;
            case UP:
                startScroll(-mMenuHeight, mMenuHeight, mDuration);
                break;
        }
        switchMaskView(true);
        // Marked shown as soon as the animation starts, not when it ends.
        mShow = true;
    }

    /**
     * Slides from the current offset by the menu size, for example LEFT from scrollX 0 to 1152. It
     * also drops pending messages and the handler and clears the singleton, so this instance can
     * no longer show logout or dial dialogs and the next getInstance builds a new menu.
     */
    public void dismiss() {
        if (!isShow() && !mIsMoving) return;
        switch (mPositon) {
            case LEFT:
                startScroll(getScrollX(), mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(getScrollX(), -mMenuWidth, mDuration);
                break;
            case UP:
                startScroll(getScrollY(), -mMenuHeight, mDuration);
                break;
        }
        switchMaskView(false);
        mShow = false;
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }
        mIsCreate = false;
        instance = null;

    }

    /**
     * Shows or hides mMonggoView, so taps outside the panel are caught only while the menu is
     * open.
     */
    private void switchMaskView(boolean show) {

        if (show) {
            mMonggoView.setVisibility(View.VISIBLE);
        } else {
            mMonggoView.setVisibility(View.GONE);
        }
    }


    /**
     * Scales by screen density and truncates, for example 16 dp at density 2.75 gives 44 px.
     */
    private int dp2px(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Toggles between hidden and plain text by comparing with the PasswordTransformationMethod
     * singleton, swaps the eye icon by drawable name, and keeps the cursor at the end of the text
     * after the switch.
     */
    protected void setPasswordTransformat(EditText editText, ImageView eye, final String openId,
                                          final String closeId) {
        if (editText.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageResource(ResourceUtil.getDrawableId(mActivity, openId));
            editText.setSelection(editText.getText().toString().length());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setImageResource(ResourceUtil.getDrawableId(mActivity, closeId));
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * 按横竖屏计算菜单尺寸后显示子页面。
     *
     * @param view 要显示的页面
     */
    private void showView(View view) {
        // menuParams is mSlideView's own params object, so the size set below changes the slide
        // view in place, and the same object is then passed to the new page.
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)) {
            // 横屏
            menuParams.width = mMenuWidth;
        } else {
            // 竖屏
            menuParams.width = mScreenWidth;
            menuParams.height = mScreenHeight / 2;
        }
        // With no children the page is added with default params; otherwise it is added with the
        // computed menu size.
        if (getChildCount() == 0) {
            addView(view);
        } else {
            removeView(this);
            addView(view, menuParams);
        }
    }

    /**
     * Puts the text on the system clipboard as plain text with the label "Label".
     */
    private void copyContent(String text) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        cmb.setPrimaryClip(clipData);

    }


    /**
     * Set up only once per instance; the page's JavaScript reaches SdkJs through the name GAMESDK,
     * and the bridge keeps the handler it was given here.
     */
    private void initWebView(String url) {
        if (webView == null) {
            webView = mSlideView.findViewById(ResourceUtil.getId(mActivity, "lm_account_webview"));

            WebSettingsUtils.webSettings(mActivity, webView,url);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.addJavascriptInterface(new SdkJs(mActivity, webView, handler), "GAMESDK");
        }
    }


    /**
     * Built during field initialisation, before init runs, with the constructing thread's Looper,
     * so the menu must be created on a thread with a Looper, normally the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // The config message copies the personal account URL from initView into the static
            // webViewUrl when flag is 0; the message's obj is not read.
            if (msg.what == HANDLER_INIT_VIEW) {
                if (flag == 0) {
                    webViewUrl = account_personal_url;
                }
            } else if (msg.what == HANDLER_GO_LOGOUT) {
                // First action only closes the dialog; the second confirms the account switch.
                BaseHintDialog dialog = new BaseHintDialog(mActivity);
                dialog.setTitle("切换账号提示");
                dialog.setContent("请确认是否退出当前角色\n" +
                        "使用其他账号登录游戏");
                dialog.showBottomAction();
                dialog.setBottomActionClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming a switch marks the user logged out, hides the floating ball,
                        // navigates the WebView back and sends the cn.lm.change.user broadcast
                        // before closing the menu.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        dialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // When the isPhoneLoginAuth preference is true, the separate
                        // phoneLoginAuth preference is reset to false.
                        if(SpUtils.getBooleanValue(mActivity,"isPhoneLoginAuth")){
                            SpUtils.setBooleanValue(mActivity,"phoneLoginAuth",false);
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        mActivity.sendBroadcast(intent);
                        dismiss();
                    }
                });
                dialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) {
                // the message is recycled once handled: keep the number for the confirm click
                final Object number = msg.obj;
                BaseHintDialog dialog = new BaseHintDialog(mActivity);
                dialog.setTitle("确认拨打电话提示");
                dialog.setContent("请确认是否立即联系客服");
                dialog.showBottomAction();
                dialog.setBottomActionClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call; NEW_TASK allows the start outside the current task.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                        dismiss();
                    }
                });
                dialog.show();
            }
            // Every message is reported as handled, including unknown codes.
            return true;
        }
    });
    public static class SdkJs {

        Activity activity;
        WebView webView;
        Handler handler;

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.webView = webView;
            this.handler = handler;

        }

        @JavascriptInterface
        public void updateNotice(boolean checked) {
            // Stores the page's notice checkbox state through PhoneInfoUtil.
            if (checked) {
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }


        public void copy() {
        }

        /**
         * The string "false" from the page means no bound number and empties the in-memory mobile;
         * the database update gets a new Session carrying only the raw value passed in. Requires a
         * non-null shared session.
         */
        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(activity).update(session);
        }

        /**
         * Writes the value into both password fields of the shared session and persists that whole
         * session.
         */
        @JavascriptInterface
        public void UpdatePassword(String password) {
            Session session = new Session();
            session.password = password;
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;
            UserDataBase.getInstance(activity).update(CallbackResultService.mSession);
        }

        /**
         * Updates only the in-memory session; nothing is written to the database here.
         */
        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            CallbackResultService.mSession.attentionHavePrizeStatus = session.attentionHavePrizeStatus;
        }

        /**
         * Shows a toast when init has not produced a result; otherwise the help dialog opens only
         * when the help URL splits on "_" into at least two parts, for example "a_b".
         */
        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("lmgame_sdk", "Services");
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] helpUrl = CallbackResultService.initResult.getHelpUrl().split("_");
            try {
                if (helpUrl.length >= 2) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Hands the number to the handler, which shows the dial confirmation on its own thread;
         * the request is dropped when there is no handler.
         */
        @JavascriptInterface
        public void PhoneCallTask(String number) {
            Message message = Message.obtain();
            message.obj = number;
            message.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }

        /**
         * The package's launch intent is used only to find its launcher component; the page's
         * action is then started on that component, and start failures are only printed.
         */
        @JavascriptInterface
        public void openThird(String packagename, String action) {
            PackageManager pm = activity.getPackageManager();
            // 得到该应用选定界面的意图
            Intent it = pm.getLaunchIntentForPackage(packagename);
            // 目标应用未安装时没有启动入口
            if (it == null) {
                return;
            }
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(it.getComponent());
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the current role data as JSON, or "{}" when building the JSON fails.
         */
        @JavascriptInterface
        public String getRoleInfo() {
            String jsonStr = null;
            try {
                jsonStr = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonStr = "{}";
            }

            return jsonStr;
        }

        /**
         * Returns one JSON object with user_info, fuse_channel_info, ext_footer and init_info
         * sections; with no session the first three hold only what ApiClient adds, and on a JSON
         * error an empty string is returned.
         */
        @JavascriptInterface
        public String getUserInfo() {
            String userInfo = "";
            try {
                ApiClient apiClient = ApiClient.getInstance(activity);
                JSONObject result = new JSONObject();
                JSONObject userInfoj = new JSONObject();
                JSONObject initInfo = new JSONObject();
                JSONObject commonInfo = new JSONObject();

                JSONObject initLm = new JSONObject();
                if (CallbackResultService.mSession != null) {

                    userInfoj.put("user_id", CallbackResultService.mSession.sessionId);
                    userInfoj.put("name", CallbackResultService.mSession.userName);
                    userInfoj.put("phone", CallbackResultService.mSession.mobile);
                    userInfoj.put("email", CallbackResultService.mSession.email);
                    userInfoj.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userInfoj.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userInfoj.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userInfoj.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userInfoj.put("age", CallbackResultService.mSession.age);

                    // The key game_version is filled from PhoneInfoUtil.getPhoneSystem(), and
                    // platform_version from the SDK version constant.
                    commonInfo.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    commonInfo.put("platform_version", Constants.SDK_VERSION);

                    initInfo.put("game_id", CallbackResultService.mSession.gameId);
                }

                // Both objects are handed to ApiClient before they are placed into the result.
                apiClient.getWebviewCommonsdkParms(initInfo);
                apiClient.getCommonsdkParms(commonInfo);

                if (CallbackResultService.initResult != null) {
                    // n_hb carries the init result's getHongbao value, which initView also uses to
                    // pick the personal page URL.
                    initLm.put("n_hb", CallbackResultService.initResult.getHongbao());
                }

                result.put("user_info", userInfoj);
                result.put("fuse_channel_info", initInfo);
                result.put("ext_footer", commonInfo);
                result.put("init_info", initLm);
                userInfo = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the payload carries the user's phone and email, so only its size is logged
            LmGameLogger.d("android to js func userInfo length ===" + userInfo.length());
            return userInfo;
        }

        /**
         * Shows the same switch-account confirmation as the menu's switch button.
         */
        @JavascriptInterface
        public void showloginView() {
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }

        /**
         * 实名认证返回
         * @param data
         */
        @JavascriptInterface
        public void updaterealName(String data) {
            LmGameLogger.d("updaterealNameStatus:=================data====" + data);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(data);
                int status = object.getInt("real_name_status");

                if(CallbackResultService.mSession!=null){
                    CallbackResultService.mSession.realNameStatus = status;
                    CallbackResultService.mSession.age = object.getInt("age");
                }

                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(data);
                }
            } catch (Exception e) {
                Log.e("lmgame_sdk", "updaterealName err" + e.getMessage());
            }

        }

        /**
         * Updates only the in-memory status and does nothing when there is no session.
         */
        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            if(CallbackResultService.mSession!=null){
                CallbackResultService.mSession.realNameStatus = session.realNameStatus;
            }
        }

    }

    /**
     * Raw response text from getLoginRecord, or null until that request succeeds.
     */
    private String loginRecordResponse;

    /**
     * POSTs with no parameters to ApiClient's login record URL; a response is stored for the
     * devices page, and errors are only logged.
     */
    private void getLoginRecord() {
        String url = ApiClient.getInstance(mActivity).loginRecord();
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                url, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loginRecordResponse = response;
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception err) {
                        LmGameLogger.e("loginRecord", err.toString());
                    }
                }
        );
    }

    /**
     * Runs on a ThreadManager worker: downloads the config, reads its "account" field as a JSON
     * string and parses it again, then posts HANDLER_INIT_VIEW so the chosen URL is used on the
     * handler's thread.
     */
    public void initView() {
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String notice = HttpUtil.executeHttpGet("https://sdk-config.example/yisdk/lm_sdk_conf.json");

                // A failed download leaves notice null and skips parsing, but the message below is
                // still sent.
                if (notice != null) {
                    try {
                        String accountString = new JSONObject(notice).getString("account");
                        LmGameLogger.d("notice=" + accountString);
                        JSONObject accountObj = new JSONObject(accountString);
                        // A hongbao value of 1 selects polymer URL 2, anything else URL 1, with
                        // the current time in milliseconds appended as a time query parameter.
                        if (CallbackResultService.initResult!=null&&CallbackResultService.initResult.getHongbao() == 1) {
                            account_personal_url = PolymerUrls.getInstance().getUrl(2, "") + "?time=" + System.currentTimeMillis();
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "") + "?time=" + System.currentTimeMillis();
                        }

                        LmGameLogger.d("account_personal_url=" + account_personal_url);

                        // The personal URL is set before these reads, so if a later key is missing
                        // it stays set while the remaining fields keep their old values.
                        account_strategy_url = accountObj.getString("strategy");
                        account_gift_url = accountObj.getString("gift");
                        account_hot_url = accountObj.getString("hot");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Message message = Message.obtain();
                message.obj = notice;
                message.what = HANDLER_INIT_VIEW;
                // dismiss may already have nulled the handler by the time the download finishes,
                // in which case the result is only logged.
                if (handler != null) {
                    handler.sendMessage(message);
                } else {
                    LmGameLogger.d("handler is null!");
                }

            }
        });

    }

    /**
     * Static: one callback is kept for the whole process, so the most recent menu's registration
     * replaces any earlier one.
     */
    public static void setSdkCallback(SdkCallBack callback) {
        CallbackManager2.sdkCallBack = callback;
    }


    /**
     * Written by initView's worker thread and read when the config message is handled.
     */
    private String account_personal_url = null;
    private String account_strategy_url = null;
    private String account_gift_url = null;
    private String account_hot_url = null;
    private TextView userProtol;
    /**
     * Looked up lazily by initWebView inside the slide view; it is also navigated back when the
     * dialogs confirm.
     */
    private WebView webView;

    /**
     * Reads /proc/<pid>/cmdline, whose fields are NUL-separated; trim() strips the trailing NUL
     * characters because they sort below space. Returns null when the file cannot be read.
     */
    public static String getProcessName() {
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + pid + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            currentProcessName = reader.readLine().trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return currentProcessName;
    }

    /**
     * The application's processName normally equals the package name, so a match means the code is
     * running in the main process; a null result from getProcessName gives false.
     */
    public static boolean inMainProcess(Context context) {
        String packageName = context.getApplicationInfo().processName;
        String processName = getProcessName();
        return TextUtils.equals(packageName, processName);
    }



}
