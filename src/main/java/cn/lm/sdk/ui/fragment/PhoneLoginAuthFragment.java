/*
 * Serves as a loading placeholder in the login flow: it inflates its layout, shows a progress
 * dialog and takes the agreement and policy URLs from the init result when one exists. It binds no
 * views and handles no clicks; the work happens through LoginContract.View callbacks fired by the
 * LoginPresenter created in onAttach. showLoginSwitch picks the next phone-login fragment from the
 * vest flag in PolymerParams, and showLoginSuccess reports the result and finishes the activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;

import fusion.lm.communal.primary.PolymerParams;

public class PhoneLoginAuthFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;
    /**
     * Both URLs stay "" when CallbackResultService.initResult is null.
     */
    private String agreementUrl = "";//获取用户协议Url
    private String policyUrl = "";//获取隐私政策Url
    private boolean isClickLoginBtn;
    private Dialog dialog;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_auth_view_content");
    }

    @Override
    protected void processLogic() {

        // The progress dialog opens as soon as processLogic runs and stays until dismissLoading is
        // called.
        showLoading("正在加载");
        if(CallbackResultService.initResult != null){
            agreementUrl = CallbackResultService.initResult.getAgreementUrl();
            policyUrl = CallbackResultService.initResult.getPolicyUrl();
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void showBindPhonePop() {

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
    public void completeBindPhone() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new presenter is built with this fragment as its view.
        new LoginPresenter(this).start();
    }

    @Override
    protected void onSingleClick(View paramView) {

    }

    @Override
    protected void onFastClick(View paramView) {

    }


    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {

    }


    @Override
    public void showLoginSwitch(int loginSwitchFlag) {

        // Routing depends only on PolymerParams' vest flag, not on loginSwitchFlag: "0" jumps to
        // PhoneLoginFragment, "1" to PhoneLoginFragment3, and any other value, an empty one or a
        // null instance leaves this fragment showing.
        if (PolymerParams.getInstance()!=null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) &&
                PolymerParams.getInstance().getIsVest().equals("0")) {

            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null);
            }

        }else if (PolymerParams.getInstance() != null &&
                !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) &&
                PolymerParams.getInstance().getIsVest().equals("1")) {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
            }
        }

    }

    @Override
    public void showLoginSuccess() {

        // Reports the result through the presenter, then closes the hosting activity if one is
        // attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        if (dialog == null) {
            // An existing dialog is reused, so only the first message after a dismiss is
            // displayed.
            dialog = DialogHelper.showProgress(mActivity, msg, false);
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
            // Dropping the reference lets the next showLoading create a new dialog.
            dialog = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always reports true to the base class.
        return true;
    }
}
