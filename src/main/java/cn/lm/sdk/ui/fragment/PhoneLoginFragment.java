/*
 * Runs a phone-number and SMS-code login screen. It binds the layout's views, checks the number
 * and code locally, and passes code and login requests to mPresenter, which is set through
 * setPresenter. onAttach builds a LoginPresenter around this fragment and starts it. The presenter
 * answers through the View callbacks: showCodeCountdown starts the timer, showToast reports
 * messages, showRealNamePop jumps to real-name entry, and showLoginSuccess or completeRealName
 * report the result and finish the host activity. One static CountDownTimerButton is shared by
 * every instance and rebound to the current code button on each getInstance call, and its enabled
 * flag stops repeated code requests.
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

/**
 * 手机号登录页面
 */
public class PhoneLoginFragment extends BaseFragment implements LoginContract.View {
    private EditText phoneNumber; //手机号
    private EditText code; //验证码
    private TextView getCodeTV; //获取验证码按钮
    private Button loginBtn; //登录按钮
    private TextView accountLoginBtn; //切换账号登录
    private TextView agreement;    //用户协议
    private TextView privacyPolicy;    //隐私政策
    private LinearLayout loginProtolLl, loginBtnLL;  //协议布局、登录按钮布局
    private CheckBox acceptAgreement;   //隐私协议是否勾选
    /**
     * Static, so one timer is shared by every instance of this fragment and its state outlives any
     * single instance.
     */
    private static CountDownTimerButton sCountDownButton; //计时器
    private String codeNum; //验证码
    private String dialogTitleName = "手机注册/手机登录";
    private LoginContract.Presenter mPresenter;
    /**
     * Time in milliseconds of the last login tap that got past validation, used to drop taps less
     * than 1000 ms apart.
     */
    private long currClickTime = 0;

    private Button phoneLoginBtn; //手机号登录
    private Button phoneFastRegister; //手机快速注册


    private Dialog dialog;
    /**
     * When true, onBackPressed clears the phone field, resets the timer and restores the agreement
     * layout.
     */
    private boolean isClickGetCode = false;

    /**
     * Zero-length array used only as the monitor that guards creation of the shared timer.
     */
    private static byte[] lock = new byte[0];

    /**
     * 获取计时器对象
     *
     * @param button 传入对象
     * @return 计时器
     */
    private static CountDownTimerButton getInstance(TextView button) {
        // The timer is created once, under the lock and with a second null check, bound to the
        // first button passed in. Every later call rebinds it to the given button, so a newly
        // inflated view takes over the running timer.
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    sCountDownButton = new CountDownTimerButton(button);
                }
            }
        } else {
            if (sCountDownButton != null) {
                sCountDownButton.setButton(button);
            }
        }
        return sCountDownButton;
    }

    public static PhoneLoginFragment newInstance() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        return fragment;
    }


    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_phone");
    }

    @Override
    protected void findViewById() {
        phoneNumber = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number")); //手机号
        code = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code")); //验证码
        getCodeTV = findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code")); //获取验证码按钮
        loginBtn = findViewById("pb_login_phone_btn"); //登录按钮
        loginProtolLl = findViewById(ResourceUtil.getId(mActivity, "jg_login_protol_ll")); //协议布局
        accountLoginBtn = findViewById(ResourceUtil.getId(mActivity, "tv_pb_switch_register")); //切换账号登录
        acceptAgreement = findViewById("pb_login_acceptAgreement"); //用户协议checkbox
        agreement = findViewById("pb_login_agreement");    //用户协议
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");    //隐私政策

    }

    @Override
    protected void setListener() {
        getCodeTV.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        acceptAgreement.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }


    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {


    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void onClick(View v) {
        if (getCodeTV == v) {
            // phoneValidation shows its own toast, so a failure just returns.
            if (!phoneValidation(phoneNumber.getText().toString().trim())) {
                return;
            }

            // The enabled flag is the guard. It is cleared before the request, so taps during the
            // network call do nothing; showToast sets it again and showCodeCountdown starts the
            // countdown.
            if (getInstance(getCodeTV).isBtnEnable()) {
                getInstance(getCodeTV).setBtnEnable(false);
                mPresenter.getCode(1, phoneNumber.getText().toString().trim());
            }

        } else if (agreement == v) {
            // With no init result or an empty agreement URL, only a toast is shown; otherwise the
            // URL opens in CommonWebviewActivity.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);

            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }


        } else if (privacyPolicy == v) {
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");

            }


        } else if (accountLoginBtn == v) {
            // The shared timer is re-enabled and cancelled before jumping, so a code can be
            // requested again the next time a view binds it.
            LoginActivity.recordLog(mActivity, 1);

            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();

            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null, 3);
            }

        } else if (loginBtn == v) {
            // Checks run in a fixed order: agreement checkbox, phone number, empty code, then
            // length. A code of "12345" passes the empty check and fails on length 5 with the
            // six-digit toast.
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }


            codeNum = code.getText().toString().trim();

            if (!phoneValidation(phoneNumber.getText().toString().trim())) {
                return;
            }

            if (codeNum == null || TextUtils.isEmpty(codeNum.trim())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，验证码不能为空");
                return;
            }

            if (codeNum == null || codeNum.length() != 6) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，必须6位");
                return;
            }

            //验证码合法时防重复点击后登录
            if (!TextUtils.isEmpty(codeNum) && codeNum.length() == 6) {
                long time = System.currentTimeMillis();
                long space = time - currClickTime;
                if (space < 1000) {
                    currClickTime = time;
                    return;
                }
                currClickTime = time;
                // Both fields are read and trimmed again here rather than using codeNum; the
                // result is the same trimmed text.
                mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
            }


        }
    }


    /**
     * Same branches as onClick for the code, agreement and policy views, except that the code
     * request here skips phone validation and the timer's enabled check.
     */
    @Override
    protected void onSingleClick(View v) {
        if (getCodeTV == v) {
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (agreement == v) {
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);

            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }


        } else if (privacyPolicy == v) {
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");

            }


        }
    }


    /**
     * 用户协议
     *
     * @param isChecked 是否勾选
     * @return 是否已勾选
     */
    private boolean acceptAgreementValidation(boolean isChecked) {
        // Returns isChecked unchanged; the caller shows the agreement toast when it is false.
        if (!isChecked) {
            return false;
        }
        return true;
    }

    /**
     * 手机号验证
     *
     * @param phNumber 手机号
     * @return 是否合法
     */
    private boolean phoneValidation(String phNumber) {
        // An empty number and a number that fails Utils.phoneValidation each get their own toast,
        // so the user sees which check failed.
        if (TextUtils.isEmpty(phNumber)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phNumber)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;

    }

    @Override
    public void showLoading(String msg) {

        if (mActivity == null) {
            return;
        }

        // The dialog is built only when none exists, so while one is held a later msg is ignored.
        // dismissLoading clears the field, so the next call builds a new dialog with its own
        // message.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // The finally block drops the reference even if dismiss throws, so showLoading always
        // builds a new dialog after this.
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

    @Override
    public void showLoginSwitch(int loginSwitch) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showLastAccount(String lastAccount, String lastPassword) {

    }

    @Override
    public void showFastRegisterAccount(String[] randAccountArr) {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        // RealNameFragment gets from_type 0 in its arguments; the jump only happens when a
        // fragment callback is attached.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);

        }

    }

    @Override
    public void completeRealName() {
        // Reports the login result to the presenter before finishing the host activity;
        // getActivity can be null once the fragment is detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginSuccess() {
        // The username banner appears only when a session exists and its userName is non-empty;
        // the result is reported and the activity finished either way.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "用户：" + CallbackResultService.mSession.userName);
        }
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showHistoryAccount(String name, String password) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void selectRegisterMethod(int method) {

    }


    @Override
    public void showCodeCountdown() {
        // The countdown starts only when the presenter calls this after a code request, not on the
        // tap itself.
        getInstance(getCodeTV).start();
    }

    @Override
    public void showForgetPop() {


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is made and started on every attach, bound to this fragment instance.
        new LoginPresenter(this).start();


    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean agreementIsChecked() {
        // Returns false whatever the state of acceptAgreement; onClick reads the checkbox directly
        // for the login check.
        return false;
    }

    /**
     * 返回键拦截监听
     *
     * @return 是否已处理
     */
    @Override
    public boolean onBackPressed() {

        // Back is always consumed: this returns true whether or not the reset above runs.
        if (isClickGetCode) {
            phoneNumber.setText("");  //清空手机号
            getCodeTV.setText("");  //倒计时置空
            getInstance(getCodeTV).onFinish();
            loginBtnLL.setVisibility(View.GONE);
            loginProtolLl.setVisibility(View.VISIBLE);
            acceptAgreement.setChecked(false);

            isClickGetCode = false;
        }
        return true;
    }

    @Override
    public void showToast(String msg) {
        // Any message from the presenter re-enables the code button, so after a failed request the
        // user can tap it again.
        if (!getInstance(getCodeTV).isBtnEnable()) {
            getInstance(getCodeTV).setBtnEnable(true);
        }

        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);

    }

    @Override
    public void showTitle(String msg) {

    }

}
