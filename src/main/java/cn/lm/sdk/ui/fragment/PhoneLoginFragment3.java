/*
 * Runs the phone-number and SMS-code login screen as the view side of a LoginContract presenter.
 * onAttach builds a LoginPresenter for this fragment, and setPresenter stores the presenter that
 * onClick then drives. A tap on the code button sends getCode(1, phone), and a tap on the login
 * button sends phoneLogin(2, phone, code), each only after local checks pass. The presenter
 * reports back through showCodeCountdown, showToast, showLoginSuccess and showRealNamePop. A
 * single static CountDownTimerButton is shared across instances of this fragment and is rebound to
 * the current code view on each access, so its enabled state and countdown outlive any one
 * fragment.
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

public class PhoneLoginFragment3 extends BaseFragment implements LoginContract.View {
    private EditText phoneNumber;

    /**
     * 提交按钮
     */
    private Button phoneLoginBtn;
    private Button loginBtn;
    private LinearLayout loginProtolLl;
    private LinearLayout loginBtnLL;

    private Button phoneFastRegister;
    private EditText code;
    private String codeNum;

    /**
     * Time in milliseconds of the last login-button tap, used to drop taps that come less than one
     * second apart.
     */
    private long currClickTime = 0;

    /**
     * Stays null until setPresenter runs, so every click branch that calls it depends on the
     * presenter having been set after onAttach.
     */
    private LoginContract.Presenter mPresenter;

    /**
     * Created lazily by showLoading and reset to null by dismissLoading, so each loading cycle
     * builds a new dialog with its own title.
     */
    private Dialog dialog;

    /**
     * 账号登录按钮
     */
    private TextView accountLoginBtn;
    /**
     * 获取验证码
     */
    private TextView getCodeTV;
    /**
     * 复选框
     */
    private CheckBox acceptAgreement;

    /**
     * 服务条款
     */
    private TextView agreement;
    /**
     * 隐私政策
     */
    private TextView privacyPolicy;

    //标题名
    private String dialogTitleName = "手机注册/手机登录";

    /**
     * 点击获取验证码
     */
    private boolean isClickGetCode = false;
    /**
     * Zero-length array used only as the monitor for creating sCountDownButton. It is static so every
     * instance of this fragment locks on the same object.
     */
    private static byte[] lock = new byte[0];

    /**
     * Static, so a countdown started on one instance of this fragment is still running, or still
     * disabled, when another instance reads it through getInstance.
     */
    private static CountDownTimerButton sCountDownButton;

    /**
     * The first call creates the timer bound to the given view, using double-checked locking.
     * Later calls keep sCountDownButton as is and rebind it, when non-null, to the current view.
     */
    private static CountDownTimerButton getInstance(TextView button) {
        if (sCountDownButton == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating a timer.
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


    /**
     * Returns a new instance with no arguments bundle, because this screen reads no extras
     * (getExtraParams is empty).
     */
    public static PhoneLoginFragment3 newInstance() {
        PhoneLoginFragment3 f = new PhoneLoginFragment3();
        return f;
    }


    /**
     * 验证手机
     *
     * @param phone 手机号码
     */
    private boolean phoneValidation(String phone) {
        // Empty input and a failed format check show different 3000 ms toasts, and both return
        // false so the caller stops. The format rule itself lives in Utils.phoneValidation.
        if (TextUtils.isEmpty(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        }

        boolean result = Utils.phoneValidation(phone);
        if (!result) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * 是否同意协议和隐私政策
     */
    private boolean acceptAgreementValidation(boolean isAcceptAgreement) {
        // Returns the checkbox state as given. The toast for a false result is shown by the caller
        // in onClick.
        if (!isAcceptAgreement) {
            return false;
        }
        return true;
    }


    @Override
    protected void findViewById() {
        phoneNumber = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));
        getCodeTV = findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code"));

        loginBtn = findViewById("pb_login_phone_btn");
        loginProtolLl = findViewById(ResourceUtil.getId(mActivity, "jg_login_protol_ll"));
        accountLoginBtn = findViewById(ResourceUtil.getId(mActivity, "tv_pb_switch_register"));
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        agreement = findViewById("pb_login_agreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_phone3");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {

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
    protected void onSingleClick(View v) {
        if (getCodeTV == v) {
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (agreement == v) {
            // The URL comes from the init result held by CallbackResultService. If init has not
            // returned or the URL is empty, only a toast is shown. The web view receives the URL
            // plus flag 1.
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

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Branches compare views by reference, so each branch matches exactly one of the listeners
        // registered in setListener.
        if (getCodeTV == v) {
            //手机号是否验证
            boolean isVerify = phoneValidation(phoneNumber.getText().toString().trim());
            if (!isVerify) {
                return;
            }


            // The shared button's enabled state acts as the guard. It is disabled before the
            // request, so taps during the request or the countdown are ignored. showToast turns it
            // back on when the presenter reports an error.
            if (getInstance(getCodeTV).isBtnEnable()) {
                getInstance(getCodeTV).setBtnEnable(false);
                mPresenter.getCode(1, phoneNumber.getText().toString().trim());
            }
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
        } else if (accountLoginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);
            // Leaving for account login re-enables and cancels the shared timer, so the next
            // screen that uses it starts from a clean state.
            getInstance(getCodeTV).setBtnEnable(true);
            getInstance(getCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class, null, 3);
            }
        } else if (loginBtn == v) {//注册一步完成
            //是否同意协议和隐私政策
            boolean result = acceptAgreementValidation(acceptAgreement.isChecked());
            if (!result) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }

            codeNum = code.getText().toString().trim();
            //手机号是否验证
            boolean isVerify = phoneValidation(phoneNumber.getText().toString().trim());
            if (!isVerify) {
                return;
            }


            if (this.codeNum == null || TextUtils.isEmpty(this.codeNum.trim())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，验证码不能为空");
                return;
            }
            // A code must be exactly 6 characters after trimming, so "12345" is rejected here with
            // the 6-digit toast.
            if (this.codeNum == null || this.codeNum.length() != 6) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确验证码，必须6位");
                return;
            }


            if (!TextUtils.isEmpty(codeNum) && this.codeNum.length() == 6) {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: taps at 10,000 and 10,600 ms differ by 600, so the second tap is
                // ignored, yet currClickTime still moves to 10,600. A third tap at 11,400 is then
                // only 800 ms later and is ignored too. Repeated quick tapping therefore keeps
                // extending the block.
                if (currentTimeMillis - currClickTime < 1000) {
                    currClickTime = currentTimeMillis;
                    return;
                }
                currClickTime = currentTimeMillis;
                // Re-reads and trims both fields rather than reusing codeNum. The values are the
                // same ones just validated.
                mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        if (isClickGetCode) {
            phoneNumber.setText("");
            getCodeTV.setText("");
            getInstance(getCodeTV).onFinish();
            loginBtnLL.setVisibility(View.GONE);
            loginProtolLl.setVisibility(View.VISIBLE);
            acceptAgreement.setChecked(false);
            isClickGetCode = false;
            return true;

        } else {
            return true;
        }
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoginSuccess() {
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "用户：" + CallbackResultService.mSession.userName);
        }
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showToast(String text) {
        if (!getInstance(getCodeTV).isBtnEnable()) {
            getInstance(getCodeTV).setBtnEnable(true);
        }
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, text);
    }

    @Override
    public void showCodeCountdown() {
        getInstance(getCodeTV).start();
    }

    @Override
    public void showLastAccount(String account, String pw) {

    }

    @Override
    public void showLoading(String title) {
        if (mActivity == null) return;
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, title, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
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
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showFastRegisterAccount(String[] fastAccount) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showHistoryAccount(String userName, String passWord) {

    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showPhoneEmpty() {

    }
}
