/*
 * Shows the account name and password passed in through the fragment arguments and lets the user
 * save a picture of the screen to the gallery. After saving, it either sends the user to real-name
 * verification or reports a successful login and closes the host activity. On attach, the context
 * is stored and a LoginPresenter is started. getExtraParams reads the "userName" and "psw"
 * arguments, and processLogic writes them into the text views. A tap on the save button picks a
 * storage route by Android version, and each save outcome then calls showRealNameOrNot, which
 * branches on the static initResult and mSession held in CallbackResultService. Most
 * LoginContract.View callbacks are left empty here; showRealNamePop is the one with behaviour.
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.PermissionFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.SpUtils;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.OutputStream;

public class AccountSavePswFragment extends BaseFragment implements
        LoginContract.View {
    private RelativeLayout backBtn;
    private CheckBox acceptAgreement;
    private TextView agreement;
    private TextView userName;
    private TextView password;
    private Button saveAccount;
    /**
     * 功能：登陆
     */
    private TextView loginBtn;
    private LinearLayout saveAccountLL;
    /**
     * 功能：注册
     */
    private Button registerBtn;


    /**
     * 隐私政策
     */
    private TextView privacyPolicy;

    /**
     * 手机号快捷注册
     */
    private TextView phoneRegister;

    /**
     * 功能：一键极速注册
     */
    private Button fastRegisterBtn;

    private Dialog dialog;
    private ImageView clear;
    private ImageView pass_eye;

    private LoginContract.Presenter mPresenter;
    /**
     * Filled from the "userName" argument in getExtraParams; processLogic shows it after the "账号："
     * label.
     */
    private String autoUserName;
    /**
     * Filled from the "psw" argument in getExtraParams; processLogic shows it in plain text after
     * the "密码：" label.
     */
    private String autoPassword;
    /**
     * Set in onAttach. It is the context used for every toast and for the SpUtils counter, since
     * getContext below returns null.
     */
    private Context mContext;
    private long currClickTime = 0;
    boolean isOpen = false;
    private String dialogTitleName = "账号注册";

    public static AccountSavePswFragment newInstance() {
        return new AccountSavePswFragment();
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showTitle(String res) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void selectRegisterMethod(int registerMethod) {

    }

    /**
     * from_type is 1 when called from the registration branch of showRealNameOrNot (regUiCfg 2)
     * and 0 from the login real-name branch. Without an attached mFragmentCallBack, nothing
     * happens and the user stays on this screen.
     */
    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle b = new Bundle();
        b.putInt("from_type", isRegister ? 1 : 0);
        if (mFragmentCallBack!=null){
            mFragmentCallBack.jump(RealNameFragment.class, b);
        }
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLastAccount(String account, String pwd) {

    }

    @Override
    public void showHistoryAccount(String account, String pwd) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void dismissLoading() {

    }

    /**
     * View IDs are looked up by resource name at runtime through ResourceUtil. setListener and
     * processLogic dereference these fields, so they rely on this lookup having found the views in
     * the inflated layout.
     */
    protected void findViewById() {

        userName = findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_account_id"));
        password = findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_psw"));
        saveAccount = findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register"));
        saveAccountLL = findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register_ll"));
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    protected void onFastClick(View view) {

    }

    @Override
    protected void onSingleClick(View v) {
        // Both the button and its surrounding layout get this listener, but only a click on the
        // button itself matches here; a click on the layout does nothing.
        if (v == saveAccount) {
            // From Android 10 (Q) the image is written through MediaStore into a relative folder,
            // with no runtime permission request. Older versions go through the
            // WRITE_EXTERNAL_STORAGE permission flow below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                //添加系统时间
                values.put("title", System.currentTimeMillis() / 1000);
                //添加内容描述
                values.put("description", "jggame");
                //插入时文件MIME_TYPE
                values.put("mime_type", "image/jpeg");
                //插入时文件存放的目录
                String packageName = mActivity.getPackageName();
                // Package dots become path separators, so a package "com.example.game" gives the
                // gallery folder "DCIM/com/example/game".
                packageName = packageName.replace(".", "/");
                values.put("relative_path", "DCIM/" + packageName);
                ContentResolver resolver = mActivity.getContentResolver();
                // insert creates the gallery row and returns its Uri, which the stream below
                // fills. It sits outside the try, so an exception here skips the cleanup and
                // showRealNameOrNot.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream outputStream = null;
                try {
                    outputStream = resolver.openOutputStream(uri);
                    Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
                    // Full-quality JPEG written straight into the MediaStore entry's stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // The success toast appears only when a stream was opened and closed without
                    // error.
                    if (outputStream != null) {
                        outputStream.close();
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "截屏成功，请在相册中查看！");
                    }
                } catch (Exception e) {
                    // 失败时关闭输出流，并删除未写完的相册条目
                    if (outputStream != null) {
                        try { outputStream.close(); } catch (Exception ignored) { }
                    }
                    // Deleting the row keeps a partly written or empty image out of the gallery
                    // after a failure.
                    if (uri != null) {
                        resolver.delete(uri, null, null);
                    }
                    JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "保存图片失败");
                    e.printStackTrace();
                } finally {
                    // Running in finally means the flow moves on to real-name or login completion
                    // whether the save worked or failed.
                    showRealNameOrNot();
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, false, new PermissionFragment.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Seconds since the epoch, turned into a string, are passed to
                        // saveBitmapForSdCard.
                        long seconds = System.currentTimeMillis() / 1000;
                        Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
                        ScreenShotUtils.saveBitmapForSdCard(mActivity, seconds + "", bitmap);
                        showRealNameOrNot();
                    }

                    @Override
                    public void onPermissionDenied() {
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "保存图片失败");
                        // A refused permission still lets the flow continue after the failure
                        // toast, so the user is not stuck on this screen.
                        showRealNameOrNot();
                    }
                });
            }
        }

    }

    @Override
    protected void setListener() {
        saveAccount.setOnClickListener(this);
        saveAccountLL.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        // Inflates the layout named "jgsdk_show_save_psw_img"; its view IDs must match the names
        // looked up in findViewById.
        setContentView("jgsdk_show_save_psw_img");

    }

    @Override
    protected void getExtraParams() {
        // With no arguments, both fields stay null and processLogic shows the text "null" after
        // each label.
        if (getArguments() != null) {
            autoUserName = getArguments().getString("userName");
            autoPassword = getArguments().getString("psw");

        }
    }

    @Override
    protected void processLogic() {
        // A top toast greets the logged-in user only when a session exists with a non-empty user
        // name.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mContext, Gravity.TOP).showLoginTitle(3000, "用户："+ CallbackResultService.mSession.userName);
        }
        userName.setText("账号：" + autoUserName);
        password.setText("密码：" + autoPassword);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // A new LoginPresenter bound to this view is created and started on every attach.
        new LoginPresenter(this).start();
    }

    @Override
    public boolean onBackPressed() {
        // With more than one fragment in the manager, back is left to the base class. With only
        // this fragment, the user is sent to AccountLoginFragment. With no activity or fragment
        // list, the fragment finishes itself.
        if(mActivity!=null && mActivity.getSupportFragmentManager().getFragments()!=null){
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size=="+size);
            if(size > 1){
                return super.onBackPressed();
            }else {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountLoginFragment.class, null);
                }
                // Returning true consumes the back press, so the host does not also handle it.
                return true;
            }
        }else {
            finishFragment();
        }
        return true;
    }

    /**
     * 是否需要实名
     */
    public void showRealNameOrNot() {
        // Registration config 2 takes priority. The "log2_8" counter in SpUtils is increased by
        // one (for example 3 becomes 4) before real-name opens in register mode. Only when that
        // config differs is the session's loginRealNameCfg checked.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 2) {
            int i = SpUtils.getIntValue(mContext, "log2_8");
            SpUtils.setIntValue(mContext, "log2_8", i + 1);
            showRealNamePop(true);
        } else if (CallbackResultService.mSession != null && CallbackResultService.mSession.loginRealNameCfg != 0) {
            LmGameLogger.i("进入实名机制");
            showRealNamePop(false);
        } else {
            if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {
                // Code 0 with the session's id (as a string), timestamp, sign, age, real-name
                // status and visitor flag is reported to the game's login callback. isLogin is
                // then set, and only when both session and callback exist.
                CallbackResultService.loginCallBack.callback(0, CallbackResultService.mSession.oldId + "",
                        CallbackResultService.mSession.timestamp, CallbackResultService.mSession.sign, "登录成功",
                        CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus, CallbackResultService.mSession.isVisitor);
                CallbackResultService.isLogin = true;
            }
            // showLoginNotice is empty in this class, so no notice is shown even when initResult
            // carries one.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
                //如果有登陆公告
                showLoginNotice();
            }
            //销毁
            if (getActivity() != null) {
                // Finishing the host activity closes the SDK screens; the game has already
                // received its result through the callback above.
                getActivity().finish();
            }
        }
    }
}
