/*
 * Shows a password-recovery appeal screen built from the layout jgsdk_find_psw_service2, with two
 * active controls: the title-bar back button returns to AccountLoginFragment2, and the
 * contact-support row opens a HelpDialog. It implements LoginContract.View so that a
 * LoginPresenter can be started against it on attach. Apart from storing the presenter and showing
 * or hiding a progress dialog, every view callback has an empty body. setListener uses the views
 * that findViewById looked up, so those two hooks must run in that order.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;

/** 申述页面 */
public class LoginForgetPswByConnectKF2 extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    /** 标题栏的返回按钮 */
    private RelativeLayout backBtnTitle;
    /** 联系客服 按钮 */
    private LinearLayout connectKF;

    /**
     * Progress dialog shared by showLoading and dismissLoading; null means no dialog has been
     * built since the last dismiss.
     */
    private Dialog dialog;

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_service2");
    }

    @Override
    protected void findViewById() {
        // Ids are resolved by resource name at runtime, and setListener calls methods on both
        // fields, so both names must exist in the loaded layout.
        backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF_ll"));
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        backBtnTitle.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A new LoginPresenter is bound to this view on every attach; mPresenter itself is only
        // written by setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onSingleClick(View v) {
        // Views are compared by identity, so only the two views registered in setListener reach a
        // branch, and any other view does nothing.
        if (v == backBtnTitle) {
            // The log entry is written even when no fragment callback is set and the jump is
            // skipped.
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment2.class, null);
            }
        } else if (v == connectKF) {
            new HelpDialog(mActivity).show();
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] userName) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showLoading(String message) {
        if (mActivity == null) {
            return;
        }
        // An existing dialog is reused, so message only takes effect when a new dialog is built,
        // for example on the first call after dismissLoading has cleared the field.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Any exception from dismissing is printed and swallowed, and finally clears the field in
        // every case, so the next showLoading builds a fresh dialog.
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
    public void showLoginSuccess() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setLoginEnabled(boolean isEnable) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int selectIndex) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public boolean onBackPressed() {
        // Consumes the system back press without navigating, so the title-bar button is the way
        // off this screen.
        return true;
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showScreenShotSucc() {

    }
}
