/*
 * Shows a newly issued account name and password, lets the user save a screenshot of them to the
 * gallery, and then moves on to real-name verification or finishes the login. getExtraParams
 * copies the "userName" and "psw" arguments into fields, and processLogic writes them into two
 * labels and shows a top banner with the session user name. A tap on the save button captures the
 * window as a JPEG, through MediaStore on Android 10 and later or after a storage-write permission
 * request on older versions. Every outcome of that tap, success, failure or denied permission,
 * ends in showRealNameOrNot. That method reads and updates the static state in
 * CallbackResultService (mSession, initResult, loginCallBack, isLogin).
 */
package cn.lm.sdk.ui.fragment;

import android.Manifest;
import android.app.Dialog;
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

/**
 * As a LoginContract.View, only setPresenter and showRealNamePop do any work here; the other view
 * callbacks have empty bodies or return a constant.
 */
public class AccountSavePswFragment3 extends BaseFragment implements LoginContract.View {

    private TextView userName;
    private TextView password;
    private Context mContext;
    private Button saveAccount;
    private LinearLayout saveAccountLL;
    private RelativeLayout backBtn;
    private Dialog dialog;
    private LoginContract.Presenter mPresenter;

    private long currClickTime = 0;
    boolean isOpen = false;
    private TextView loginBtn;
    private TextView agreement;
    private TextView privacyPolicy;
    private CheckBox acceptAgreement;
    private String dialogTitleName = "账号注册";
    private Button fastRegisterBtn;
    private Button registerBtn;
    private TextView phoneRegister;
    /**
     * Filled by getExtraParams; if the arguments lack the key, the field stays null and the label
     * built in processLogic reads "账号：null".
     */
    private String autoUserName;
    private String autoPassword;
    private ImageView clear;
    private ImageView pass_eye;

    public static AccountSavePswFragment3 newInstance() {
        return new AccountSavePswFragment3();
    }


    @Override
    protected void loadViewLayout() {
        // Layouts and view ids are resolved by resource name at runtime, so the layout must define
        // every name looked up in findViewById.
        setContentView("jgsdk_show_save_psw_img3");
    }

    @Override
    protected void findViewById() {
        userName = findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_account_id"));
        password = findViewById(ResourceUtil.getId(mActivity, "jgsdk_save_psw"));
        saveAccount = findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register"));
        saveAccountLL = findViewById(ResourceUtil.getId(mActivity, "pb_save_account_register_ll"));
    }

    @Override
    protected void processLogic() {
        // The banner needs a session with a non-empty user name; without one, only the two
        // credential labels are filled.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mContext, Gravity.TOP).showLoginTitle(3000, "用户：" + CallbackResultService.mSession.userName);
        }
        userName.setText("账号：" + autoUserName);
        password.setText("密码：" + autoPassword);
    }

    @Override
    protected void onSingleClick(View v) {
        if (v == saveAccount) {
            // From API 29 (Q), an image can be placed in a shared folder through MediaStore with a
            // relative path and no storage permission; older versions take the permission branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = null;
                OutputStream stream = null;
                try {
                    // Seconds since the epoch serve as the gallery title, so two saves within the
                    // same second share a title.
                    long timesamp = System.currentTimeMillis() / 1000;
                    // Save the screenshot into the public DCIM folder via MediaStore
                    ContentValues values = new ContentValues();
                    values.put("title", timesamp);
                    values.put("description", "jggame");
                    values.put("mime_type", "image/jpeg");
                    // Dots in the package name become folder levels, e.g. package "a.b.c" gives
                    // "DCIM/a/b/c".
                    values.put("relative_path", "DCIM/" + mActivity.getPackageName().replace(".", "/"));
                    uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The gallery entry is created before any bytes are written, which is why the
                    // catch block removes it when writing fails.
                    stream = mActivity.getContentResolver().openOutputStream(uri);
                    // Quality 100 is the maximum JPEG quality, so the saved credentials stay as
                    // sharp as the screen.
                    ScreenShotUtils.captureScreenWindow(mActivity).compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    // The success toast appears only after the stream has closed without an
                    // exception.
                    if (stream != null) {
                        stream.close();
                        JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "截屏成功，请在相册中查看！");
                    }
                }catch (Exception exception){
                    // 失败时关闭输出流，并删除未写完的相册条目
                    if (stream != null) {
                        try { stream.close(); } catch (Exception ignored) { }
                    }
                    if (uri != null) {
                        mActivity.getContentResolver().delete(uri, null, null);
                    }
                    // Any exception in insert, open, capture or compress lands here, after the
                    // partial entry has been cleaned up.
                    JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "保存图片失败");
                    exception.printStackTrace();
                }finally {
                    // In finally, the flow continues to the next step whether or not the
                    // screenshot was saved.
                    showRealNameOrNot();
                }
            }else {
                // Before Q, the bitmap is written straight to external storage, so
                // WRITE_EXTERNAL_STORAGE must be granted first.
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        false, new PermissionFragment.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                long timesamp = System.currentTimeMillis() / 1000;
                                Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
                                // The file name is the seconds timestamp as text, e.g.
                                // "1700000000".
                                ScreenShotUtils.saveBitmapForSdCard(mActivity, timesamp + "", bitmap);
                                showRealNameOrNot();
                            }

                            @Override
                            public void onPermissionDenied() {
                                // A denied permission reports a failed save but still continues
                                // the login flow.
                                JGToastUtil.getInstance(mContext, Gravity.CENTER).show(3000, "保存图片失败");
                                showRealNameOrNot();
                            }
                        });
            }
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void setListener() {
        // Both the button and its container get the click listener, but onSingleClick acts only
        // when the view is saveAccount itself.
        saveAccount.setOnClickListener(this);
        saveAccountLL.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // The keys are "userName" and "psw"; without arguments, both fields keep their default
        // null.
        if (getArguments() != null) {
            autoUserName = getArguments().getString("userName");
            autoPassword = getArguments().getString("psw");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Each attach builds and starts a new LoginPresenter bound to this view.
        new LoginPresenter(this).start();
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // from_type is 1 when the real-name screen is opened as part of registration and 0
        // otherwise; nothing opens if no fragment callback is set.
        bundle.putInt("from_type", isRegister ? 1 : 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showScreenShotSucc() {
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginNotice() {
    }

    @Override
    public Context getContext() {
        return null;
    }



    @Override
    public boolean onBackPressed() {
        // With no activity or no fragment list, the fragment closes itself and consumes the back
        // press.
        if (mActivity == null || mActivity.getSupportFragmentManager().getFragments() == null) {
            finishFragment();
            return true;
        }
        int len = mActivity.getSupportFragmentManager().getFragments().size();
        LmGameLogger.d("size==" + len);

        // Only when other fragments are stacked is back handled the usual way; with this fragment
        // alone (len 1), the user is sent to AccountLoginFragment2 instead.
        if (len > 1) {
            return super.onBackPressed();
        } else {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment2.class, null);
            }
            return true;
        }
    }

    public void showRealNameOrNot(){
        // Three branches, checked in order: a registration UI config of 2 opens real-name in
        // register mode; otherwise a session that requires real-name opens it in login mode;
        // otherwise login success is reported.
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 2){
            // Read, pre-increment and store back, so a stored value of 4 becomes 5 before the
            // real-name screen opens.
            int numReal = SpUtils.getIntValue(mContext,"log2_8");
            SpUtils.setIntValue(mContext,"log2_8",++numReal);
            showRealNamePop(true);
        }else if (CallbackResultService.mSession != null && CallbackResultService.mSession.loginRealNameCfg != 0){
            LmGameLogger.i("进入实名机制");
            showRealNamePop(false);
        }else {
            // The callback gets code 0 and the message "登录成功" with the session fields, and isLogin
            // is set only when both the session and the callback exist.
            if (CallbackResultService.mSession != null && CallbackResultService.loginCallBack != null) {
                CallbackResultService.loginCallBack.callback(0,
                        CallbackResultService.mSession.oldId + "", CallbackResultService.mSession.timestamp, CallbackResultService.mSession.sign, "登录成功",
                        CallbackResultService.mSession.age, CallbackResultService.mSession.realNameStatus,
                        CallbackResultService.mSession.isVisitor);
                        CallbackResultService.isLogin = true;
            }

            // showLoginNotice is called only when the init result carries a login notice.
            if(CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null){
                showLoginNotice();
            }

            // Finishing the host activity closes the whole login UI after success has been
            // reported.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

}
