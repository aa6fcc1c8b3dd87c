/*
 * The entry screen of the login flow offers three ways in: quick registration, phone login and
 * account login. It picks one of two layouts from the vest flag in PolymerParams and binds the
 * three buttons. It hides the quick-register row when the init result turns quick registration
 * off. Each click records a log event and then moves to another fragment through
 * mFragmentCallBack. Pressing back closes the screen and reports a cancelled login through
 * CallbackResultService. Most LoginContract.View callbacks are left empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.primary.PolymerParams;

/**
 * <p>
 * 登录界面
 * </p>
 *
 */

public class LoginFragment extends BaseFragment implements LoginContract.View {

    private ImageButton fastRegister;//快速注册按钮
    private ImageButton phone_loginBtn;//手机号登录
    private ImageButton loginBtn;//传统登录按钮
    private LoginContract.Presenter mPresenter;
    /**
     * Wraps the quick-register button, so hiding this layout in processLogic hides the button as
     * well.
     */
    private LinearLayout mFastRegisterLayout;//快速注册布局

    /**
     * 验证是否勾选
     * @param isChecked 是否已勾选协议
     */
    private boolean acceptAgreementValidation(boolean isChecked) {
        if(!isChecked){
            ToastUitl.ToastMessage(mActivity, "请勾选<用户协议与隐私协议>");
            return false;
        }
        return true;
    }

    @Override
    public boolean agreementIsChecked(){
        return false;
    };

    @Override
    public void completeBindPhone(){};

    @Override
    public void completeRealName(){};

    @Override
    public void dismissLoading(){};

    /**
     * These four ids must exist in whichever layout loadViewLayout chose, because setListener
     * calls methods on three of the views without a null check.
     */
    @Override
    protected void findViewById() {
        fastRegister = findViewById("pb_login_account_fast_register");
        phone_loginBtn = findViewById("pb_login_phone_phone_register");
        loginBtn = findViewById("pb_login_account_register");
        mFastRegisterLayout = findViewById("pb_fast_register_ll");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void hidePopwindow(){};

    /**
     * A vest flag of "0" selects jgsdk_login_account and "1" selects jgsdk_login_account3. The
     * flag is checked for emptiness before equals is called on it.
     */
    @Override
    protected void loadViewLayout() {
        //一键登录布局替换
        if(PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {//非马甲包
            setContentView("jgsdk_login_account");
        }else if(PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {//马甲包
            setContentView("jgsdk_login_account3");
        }
    }

    /**
     * Closes the fragment first, then reports result code -1 with no account data to the login
     * callback.
     */
    @Override
    public boolean onBackPressed() {
        finishFragment();
        CallbackResultService.loginCallBack.callback(-1, null, null, null, null, 0, 0, 1);
        return super.onBackPressed();
    }

    @Override
    protected void onFastClick(View view) {

    }

    /**
     * Views are matched by identity against the fields bound in findViewById. The phone and
     * account buttons record event 1, and the quick-register button records event 2.
     */
    @Override
    protected void onSingleClick(View view) {
        if (fastRegister == view) {
            // Quick registration goes to the real-name register screen only when an init result
            // exists and getRegUiCfg() is 1; in any other case the click does nothing.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() ==  1){
                LoginActivity.recordLog(mActivity, 2);
                mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
            }
        }else if (phone_loginBtn == view) {
            LoginActivity.recordLog(mActivity, 1);
            // The isAutoPhoneLogin flag decides between the one-tap number authorisation screen
            // and the ordinary phone-code login screen.
            if(CallbackResultService.isAutoPhoneLogin){//号码一键登录
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginAuthFragment.class, null);
                }
            }else {//非号码一键登录
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
                }
            }
        }else if (loginBtn == view) {//账号登录
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        }

    }

    @Override
    protected void processLogic() {

        // The row is hidden only when an init result is present and its quick_register value is
        // not 1, so the row stays visible while initResult is null.
        if(CallbackResultService.initResult!=null&&CallbackResultService.initResult.getQuick_register()!=1){
            mFastRegisterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean screenshot(){
        return false;
    }

    @Override
    public void selectRegisterMethod(int registerMethod){}

    @Override
    protected void setListener() {
        // The fragment itself is the click listener for all three buttons.
        fastRegister.setOnClickListener(this);
        phone_loginBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void setLoginEnabled(boolean enable){}

    @Override
    public void setLoginSwitchLimit(boolean limit){}

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showBindPhonePop(){}

    @Override
    public void showCodeCountdown(){}

    @Override
    public void showFastRegisterAccount(String[] account){}

    @Override
    public void showForgetPop(){}

    @Override
    public void showHistoryAccount(String registerNick, String registerPassword){}

    @Override
    public void showLastAccount(String name,String password){}

    @Override
    public void showLoading(String message){};

    @Override
    public void showLoginNotice(){};

    @Override
    public void showLoginSuccess(){};

    @Override
    public void showLoginSwitch(int loginMethod){};

    @Override
    public void showPhoneEmpty(){};

    @Override
    public void showPopLoading(){};

    @Override
    public void showRealNamePop(boolean isRegister){};

    @Override
    public void showScreenShotSucc(){};

    @Override
    public void showTitle(String message){};

    @Override
    public void showToast(String message){};
}
