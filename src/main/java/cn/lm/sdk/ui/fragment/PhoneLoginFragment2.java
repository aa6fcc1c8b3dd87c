/*
 * Runs the phone-number and verification-code login screen. Views are looked up by resource name,
 * and setListener routes their taps to onClick. onClick checks the agreement box, the phone number
 * and the code, then asks the presenter to send a code or to log in. The presenter answers through
 * the View callbacks: showCodeCountdown, showToast, showLoginSuccess, showRealNamePop and the
 * loading pair. Every instance of this fragment shares one static countdown button, whose enabled
 * flag decides whether another code request may be sent.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.Utils;

public class PhoneLoginFragment2 extends BaseFragment implements LoginContract.View {
    /**
     * A zero-length array used only as the monitor that guards the lazy creation of
     * sCountDownButton in getInstance.
     */
    private static byte[] lock = new byte[0];
    private LoginContract.Presenter mPresenter;
    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;
    private TextView getCodeTV;
    private TextView agreement;
    private TextView privacyPolicy;
    private String codeNum;
    private Dialog dialog;
    /**
     * Static, so a running countdown and its enabled flag carry over from one fragment instance to
     * the next instead of starting fresh.
     */
    private static CountDownTimerButton sCountDownButton;
    /**
     * Time in milliseconds of the last login tap, used by the one-second repeat-tap filter in
     * onClick.
     */
    private long currClickTime = 0;
    private TextView help,phoneRegister;
    private TextView accountLoginBtn,accountRegisterBtn;
    private String dialogTitleName = "手机注册/手机登录";
    private Button phoneLoginBtn, phoneFastRegister, loginBtn;
    private LinearLayout loginProtolLl,loginBtnLL;
    private TextView forgetPassword;

    /**
     * 获取验证码区
     */
    private TextView getCodeBtn;
    /**
     * onBackPressed resets the form only while this is true, and sets it back to false afterwards.
     */
    private boolean isClickGetCode = false;
    /**
     * Returns isSelect unchanged, so the result is simply whether the checkbox is ticked.
     */
    private boolean acceptAgreementValidation(boolean isSelect) {
        if (!isSelect) {
            return false;
        }
        return true;
    }

    /**
     * The countdown button is static and shared by every instance of this fragment. It is built
     * once under double-checked locking. Later calls rebind sCountDownButton to the
     * caller's TextView through setButton, and always
     * return the same sCountDownButton.
     */
    private static CountDownTimerButton getInstance(TextView button) {
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    sCountDownButton = new CountDownTimerButton(button);
                }
            }
        } else {
            if (sCountDownButton != null)
                sCountDownButton.setButton(button);
        }
        return sCountDownButton;
    }

    public static PhoneLoginFragment2 newInstance() {
        return new PhoneLoginFragment2();
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_phone2");
    }

    @Override
    protected void findViewById() {
        // Some IDs are resolved through ResourceUtil.getId and others through the BaseFragment
        // overload that takes the resource name directly.
        phoneNumber = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));
        getCodeTV = findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code"));
        loginBtn = findViewById("pb_login_phone_btn");
        accountLoginBtn =  findViewById("jgsdk_psw_login_tv");
        loginProtolLl = findViewById(ResourceUtil.getId(mActivity, "jg_login_protol_ll"));
        accountRegisterBtn =  findViewById(ResourceUtil.getId(mActivity, "tv_pb_switch_register"));
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        agreement = findViewById("pb_login_agreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Every view registered here sends its taps to onClick, which tells them apart by
        // reference identity.
        getCodeTV.setOnClickListener(this);
        accountRegisterBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        acceptAgreement.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getCodeTV == v) {
            // 验证手机号是否正确
            if (!phoneValidation(phoneNumber.getText().toString().trim())) {
                return;
            }
            // The shared button's enabled flag blocks repeat requests. It is cleared before the
            // request, so a second tap gets nothing until showToast, a screen switch or the
            // countdown turns it back on.
            if (getInstance(getCodeTV).isBtnEnable()) {
                getInstance(getCodeTV).setBtnEnable(false);
                // Code requests pass 1 as the first argument, while the login call below passes 2.
                mPresenter.getCode(1, phoneNumber.getText().toString().trim());
            }
        } else if (agreement == v) {
            // If the init result is missing or its URL is empty, a toast appears instead of the
            // web view. Otherwise the URL opens in CommonWebviewActivity with flag 1.
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            } else {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent_register_01 = new Intent(mActivity, CommonWebviewActivity.class);
                intent_register_01.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent_register_01.putExtra("flag", 1);
                startActivity(intent_register_01);
            }
        } else if (privacyPolicy == v) {
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            } else {
                Intent intent_register_test = new Intent(mActivity, CommonWebviewActivity.class);
                intent_register_test.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent_register_test.putExtra("flag", 1);
                startActivity(intent_register_test);
            }
        } else if (accountRegisterBtn == v) {
            LoginActivity.recordLog(mActivity,1);
            // Re-enables and cancels the shared countdown before leaving, so the next screen that
            // reuses it does not inherit a running timer.
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountRegisterFragment2.class, null);
            }
        } else if (loginBtn == v) {
            // 校验确认协议
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }

            codeNum = code.getText().toString().trim();
            // 验证手机号是否正确
            if (!phoneValidation(phoneNumber.getText().toString().trim())) {
                return;
            }
            // 验证码为空
            if (codeNum == null || TextUtils.isEmpty(codeNum.trim())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，验证码不能为空");
                return;
            }
            // 验证码不是6位
            if (codeNum == null || codeNum.length() != 6) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，必须6位");
                return;
            }
            // Always true at this point, because the checks above have already returned on any
            // other code.
            if (!TextUtils.isEmpty(codeNum) && codeNum.length() == 6) {
                // 一秒内的重复点击不提交
                long nowTime = System.currentTimeMillis();
                // Every tap refreshes the timestamp, even a rejected one. For example, taps at
                // 10000, 10600 and 11400 ms: the second and third each fall within 1000 ms of the
                // tap before, so both are dropped.
                if (nowTime - currClickTime < 1000) {
                    currClickTime = nowTime;
                    return;
                }
                currClickTime = nowTime;
                // The phone number and code are read again from the fields here, rather than taken
                // from codeNum.
                mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
            }
        } else if (accountLoginBtn == v) {
            LoginActivity.recordLog(mActivity,1);
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment2.class, null);
            }
        }
    }

    @Override
    protected void onSingleClick(View v) {
        // Unlike onClick, this path asks for a code without checking the phone number or the
        // enabled flag.
        if (getCodeTV == v) {
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (getCodeBtn == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            // Calls the getCode overload that takes Boolean.class, then unboxes the returned
            // Boolean and ignores it.
            mPresenter.getCode(1, phoneNumber.getText().toString().trim(), Boolean.class).booleanValue();
        } else if (agreement == v) {
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            } else {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent_register_01 = new Intent(mActivity, CommonWebviewActivity.class);
                intent_register_01.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent_register_01.putExtra("flag", 1);
                startActivity(intent_register_01);
            }
        } else if (privacyPolicy == v) {
            if (CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            } else {
                Intent intent_register_test = new Intent(mActivity, CommonWebviewActivity.class);
                intent_register_test.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent_register_test.putExtra("flag", 1);
                startActivity(intent_register_test);
            }
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    /**
     * The parameter holds the phone number. An empty value and a value that fails
     * Utils.phoneValidation each get their own toast before false is returned.
     */
    private boolean phoneValidation(String codeNum) {
        if (TextUtils.isEmpty(codeNum)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        } else if (!Utils.phoneValidation(codeNum)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Clears the number and the code button text, ends the countdown, hides the login row and
        // shows the agreement row again. The method returns true whether or not this reset ran.
        if (isClickGetCode) {
            phoneNumber.setText("");
            getCodeTV.setText("");
            getInstance(getCodeTV).onFinish();
            loginBtnLL.setVisibility(View.GONE);
            loginProtolLl.setVisibility(View.VISIBLE);
            acceptAgreement.setChecked(false);
            isClickGetCode = false;
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds a presenter bound to this view. mPresenter is assigned only through setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void showRealNamePop(final boolean isRegister) {
        Bundle bundle = new Bundle();
        // from_type 0 is the only value passed to the real-name screen. The isRegister argument is
        // not put into the bundle.
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }

    }

    @Override
    public void showLoginSuccess() {
        // A top welcome toast appears only when the session has a non-empty user name. After that,
        // the presenter reports the login and the host activity closes.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000,"用户：" + CallbackResultService.mSession.userName);
        }
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showToast(String msg) {
        // Any presenter message turns the shared button back on, so a failed send or login lets
        // the user request a code again.
        if(!getInstance(getCodeTV).isBtnEnable()) getInstance(getCodeTV).setBtnEnable(true);
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void showLastAccount(String accountName, String pwd) {

    }

    @Override
    public void showHistoryAccount(String accountNames, String pwds) {

    }

    @Override
    public void selectRegisterMethod(int registerMethod) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showFastRegisterAccount(String[] userNames) {

    }

    @Override
    public boolean screenshot() {
        // Returns false.
        return false;
    }

    @Override
    public boolean agreementIsChecked() {
        // Returns false, whatever the state of the acceptAgreement checkbox.
        return false;
    }

    @Override
    public void completeRealName() {
        // Finishes the same way as showLoginSuccess, but without the welcome toast.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showLoading(String s) {
        if (mActivity == null) return;
        // The dialog is built once and reused until dismissLoading sets it to null. A second
        // showLoading("B") after showLoading("A") therefore still shows the dialog built with "A".
        if (dialog == null)
            dialog = DialogHelper.showProgress(mActivity, s, false);
        dialog.show();
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the countdown on the shared button that is bound to this fragment's getCodeTV.
        getInstance(getCodeTV).start();
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void dismissLoading() {
        // A failure while dismissing is only printed. The finally block always drops the
        // reference, so the next showLoading builds a new dialog with the new message.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }
}
