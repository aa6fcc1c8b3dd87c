/*
 * Shows the account-and-password registration screen and acts as the view side of LoginContract.
 * BaseFragment's hooks inflate the layout, look up the widgets and attach this fragment as their
 * click listener, and onSingleClick then routes each tap. Both register buttons require the
 * agreement checkbox to be ticked, then go through toLogin, which throttles taps and passes the
 * trimmed credentials to the presenter. The presenter drives the remaining callbacks, such as the
 * loading dialog, the real-name and save-password screens and finishing the activity, and many
 * contract methods are left empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

public class AccountRegisterFragment2 extends BaseFragment implements LoginContract.View {
    /**
     * Assigned only in setPresenter. toLogin, completeBindPhone and completeRealName call it
     * without a null check, so it must be set before any of them runs.
     */
    private LoginContract.Presenter mPresenter;

    private EditText userName;
    private EditText password;
    private Button registerBtn;
    private Button fastRegisterBtn;
    private ImageView clear;
    private TextView loginBtn;
    private TextView phoneRegister;
    private RelativeLayout backBtn;
    private CheckBox acceptAgreement;
    private TextView agreement;
    private TextView privacyPolicy;
    private ImageView pass_eye;
    /**
     * Hold the values generated by the last fast-register tap; the password is generated only when
     * auto-password is enabled.
     */
    private String autoUserName;
    private String autoPassword;
    /**
     * One progress dialog reused by showLoading. dismissLoading clears it, so the next showLoading
     * builds a new dialog with that call's message.
     */
    private Dialog dialog;
    /**
     * Time in milliseconds of the last tap seen by toLogin, whether or not it was accepted. It
     * starts at 0, so the first tap always passes.
     */
    private long currClickTime = 0;
    /**
     * True while the password is shown as plain text; the eye icon flips it.
     */
    boolean isOpen = false;
    private String dialogTitleName = "账号注册";

    public static AccountRegisterFragment2 newInstance() {
        return new AccountRegisterFragment2();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_register_account2");
    }

    @Override
    protected void findViewById() {
        userName = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        // A TransformationMethod only changes how the text is drawn, so getText(), which is used
        // for registration, still returns what was typed.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));
        registerBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));
        clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        backBtn = findViewById("jg_login_back_btn");
        fastRegisterBtn = findViewById(ResourceUtil.getId(mActivity, "btn_pb_fast_register"));
        pass_eye = findViewById("pb_pass_eye");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        agreement = findViewById("pb_login_agreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Every listener is this fragment, and onSingleClick tells the widgets apart by reference.
        // The agreement checkbox gets no listener; it is only read through isChecked when a
        // register button is tapped.
        registerBtn.setOnClickListener(this);
        clear.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        fastRegisterBtn.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // Nothing is sent unless the agreement checkbox is ticked. Otherwise a three-second
        // centred toast asks the user to accept both documents.
        if (registerBtn == v) {
            boolean goToStart = acceptAgreementValidation(acceptAgreement.isChecked());
            if (!goToStart){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        } else if (clear == v) {
            if (userName != null) {
                userName.setText("");
            }
        } else if (agreement == v) {
            // The URL comes from the shared init result. If init produced no result or the URL is
            // empty, a toast is shown instead of the web page. Only this link records an event
            // (code 7) before opening.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())){
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            }else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }
        }  else if (privacyPolicy == v){
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())){
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            }else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            }
        } else if (backBtn == v) {
            // getRegUiCfg() == 1 leads back to real-name registration. Any other value, or a
            // missing init result, leads to account login. Each branch logs its own event code
            // first.
            if(CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1){
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
                }
            }else{
                LoginActivity.recordLog(mActivity, 1);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountLoginFragment2.class, null);
                }
            }
        } else if (fastRegisterBtn == v) {
            boolean goToStart = acceptAgreementValidation(acceptAgreement.isChecked());
            if (!goToStart){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            // Fast register fills in a random username, and a random password only when
            // getRegAutoPwdCfg() is 1. Otherwise whatever is already in the password field is
            // submitted with the generated name.
            autoUserName = Utils.getRandomUserNameOrPassword();
            userName.setText(autoUserName);
            if(CallbackResultService.initResult != null &&  CallbackResultService.initResult.getRegAutoPwdCfg() == 1){
                autoPassword = Utils.getRandomUserNameOrPassword();
                password.setText(autoPassword);
            }
            toLogin();
        } else if (pass_eye == v) {
            // Switches between masked and plain text and swaps the icon to match.
            if (isOpen) {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * 验证是否同意协议
     */
    private boolean acceptAgreementValidation(boolean isAcceptAgreement) {
        if (!isAcceptAgreement){
            return false;
        }
        return true;
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        // from_type is 1 when the real-name step follows a registration and 0 otherwise.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type",isRegister ? 1 : 0);
        if (mFragmentCallBack != null){
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] userName) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showLoading(String message) {
        // With no activity there is nothing to attach the dialog to, so the call is ignored. An
        // existing dialog is shown again unchanged and keeps the message it was created with.
        if (mActivity == null) {
            return;
        }
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so that even a failed dismiss lets the next showLoading create a
            // fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void completeBindPhone() {
        // Reports the result through the presenter first, then closes the hosting activity if it
        // is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void showTitle(String resName) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }

    @Override
    public void showScreenShotSucc() {
        try {
            Bundle bundle = new Bundle();
            // Passes the trimmed credentials under the keys userName and psw to the save-password
            // screen. Any exception is printed and the jump does not happen.
            bundle.putString("userName",userName.getText().toString().trim());
            bundle.putString("psw",password.getText().toString().trim());
            if (mFragmentCallBack != null){
                mFragmentCallBack.jump(AccountSavePswFragment2.class, bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // If the manager holds more than one fragment, the base class handles back. If this is the
        // only one, back opens account login instead and the press is reported as consumed.
        // Without an activity, the fragment finishes itself.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
            int i = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size=="+i);
            if(i > 1){
                return super.onBackPressed();
            }else{
                if(mFragmentCallBack != null){
                    mFragmentCallBack.jump(AccountLoginFragment2.class, null);
                }
                return true;
            }
        } else {
            finishFragment();
            return true;
        }
    }

    @Override
    public void showPhoneEmpty() {}

    @Override
    public void showPopLoading() {}

    @Override
    public void showForgetPop() {}

    public void toLogin(){
        // Taps less than 1000 ms after the previous one are dropped, and a dropped tap still
        // resets currClickTime. For taps at 5000, 5600 and 6400 ms: 5000 is sent, 5600 is dropped
        // (600 ms gap), and 6400 is also dropped (800 ms after 5600).
        long times = System.currentTimeMillis();
        if (times - currClickTime < 1000) { // 1s内重复点击不执行
            currClickTime = times;
            return;
        }
        currClickTime = times;
        mPresenter.accoutRegister(1,0,userName.getText().toString().trim(),password.getText().toString().trim(),true);
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach builds a new presenter with this fragment as its view. mPresenter itself is
        // only filled in when setPresenter is called.
        new LoginPresenter(this).start();
    }
}
