/*
 * Runs the phone-number registration screen: it inflates its layout, looks up its views by
 * resource name and routes every click through onSingleClick. Sending a code and registering are
 * handed to the presenter. The presenter is created in onAttach, and mPresenter is only filled in
 * through setPresenter. The presenter then calls back into this view to show or hide a progress
 * dialog, start the code countdown, open real-name entry, or report success and close the host
 * activity. Switching to login, account registration, or back to auto-login goes through
 * mFragmentCallBack.jump.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.LmGameLogger;

public class PhoneRegisterFragment extends BaseFragment implements
        LoginContract.View {

    /**
     * Created lazily by showLoading and cleared by dismissLoading. While it is non-null, later
     * showLoading calls reuse it and ignore their new text.
     */
    private Dialog dialog;
    public static PhoneRegisterFragment newInstance() {
        return new PhoneRegisterFragment();
    }
    private EditText phoneNumber;
    private EditText code;

    private TextView phoneLogin;
    private TextView help;
    private TextView getCode;
    private Button phoneRegisterBtn;
    private TextView accountRegisterBtn;
    private TextView agreement;
    private CheckBox acceptAgreement;
    private TextView privacyPolicy;
    /**
     * Null until setPresenter runs. The code and register taps and both completion callbacks
     * dereference it.
     */
    private LoginContract.Presenter mPresenter;

    /**
     * Time in ms of the last register tap, used for the 1000 ms debounce. Starting at 0 lets the
     * first tap through, since currentTimeMillis is far above 1000.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;

    /**
     * Returns the flag unchanged. When it is false, it first shows a toast asking the user to tick
     * the agreement box.
     */
    private boolean acceptAgreementValidation(boolean isChecked){
        if(!isChecked){
            ToastUitl.ToastMessage(mActivity,"请勾选<用户协议与隐私协议>");
            return false;
        }
        return true;
    }
    /**
     * Reports false whatever the checkbox state. The register path reads acceptAgreement directly
     * instead.
     */
    @Override
    public boolean agreementIsChecked(){
        return false;
    }

    @Override
    protected void findViewById() {
        // IDs are resolved by name at run time. accountRegisterBtn is bound to the view named
        // pb_register_phone_agreement, and its click opens account registration.
        phoneNumber = findViewById(ResourceUtil.getId(mActivity,
                "pb_register_phone_number"));
        code = findViewById(ResourceUtil.getId(mActivity,
                "pb_register_phone_code"));
        phoneLogin = findViewById(ResourceUtil.getId(mActivity,
                "tv_pb_register_jump_login_phone"));
        help = findViewById(ResourceUtil.getId(mActivity,
                "pb_register_phone_help"));
        getCode = findViewById(ResourceUtil.getId(mActivity,
                "pb_register_phone_get_code"));
        phoneRegisterBtn = findViewById(ResourceUtil.getId(
                mActivity, "pb_register_phone_register"));
        accountRegisterBtn = findViewById(ResourceUtil.getId(
                mActivity, "pb_register_phone_agreement"));
        // These three pass the resource name straight to BaseFragment's string overload.
        agreement = findViewById("pb_login_agreement");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_phone");
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        if (phoneLogin == v) {
            // Records the tap before jumping. Without a callback, the tap only records the log.
            LoginActivity.recordLog(mActivity, 3);
            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(PhoneLoginFragment2.class,null);
            }
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        }  else if (getCode == v) {
            // The trimmed number is passed as is, even when empty. No local check is made here.
            mPresenter.getCode(2,phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {
            // The agreement check runs before the debounce. So taps with the box unticked leave
            // currClickTime unchanged and cannot delay a later valid tap.
            if(!acceptAgreementValidation(acceptAgreement.isChecked())){
                return;
            }
            // Every tap inside 1 s of the previous
            // tap is dropped and still moves the timestamp. With taps at 0, 600 and 1400 ms, the
            // second and third are both dropped because each is under 1000 ms after the one
            // before.
            final long currTime = System.currentTimeMillis();
            if(currTime - currClickTime < 1000){
                currClickTime = currTime;
                return;
            }
            currClickTime = currTime;
            // Both fields are trimmed, so an input of " 138 " is sent as "138".
            mPresenter.phoneRegister(3,phoneNumber.getText().toString().trim(), code.getText().toString().trim(),true);
        } else if (accountRegisterBtn == v) {
            LoginActivity.recordLog(mActivity, 2);
            if(mFragmentCallBack != null){
                mFragmentCallBack.jump(AccountRegisterFragment2.class,null);
            }
        } else if (v == agreement) {
            // The link needs initResult to be loaded with a non-empty agreement URL. Otherwise a
            // toast is shown and nothing is logged.
            if(CallbackResultService.initResult == null ||
                    TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())){
                ToastUitl.ToastMessage(mActivity,"获取网络协议失败");
                return;
            }
            LoginActivity.recordLog(mActivity, 7);
            // Both the agreement and privacy links open the same web view activity with the same
            // extras, differing only in the URL.
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url",CallbackResultService.initResult.getAgreementUrl());
            intent.putExtra("flag",1);
            startActivity(intent);

        } else if (v == privacyPolicy) {
            // Same guard as the agreement link, but a successful tap records no log.
            if(CallbackResultService.initResult == null ||
                    TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())){
                ToastUitl.ToastMessage(mActivity,"获取隐私协议失败");
                return;
            }
            Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
            intent.putExtra("webview_url",CallbackResultService.initResult.getPolicyUrl());
            intent.putExtra("flag",1);
            startActivity(intent);
        }
    }

    @Override
    protected void processLogic() {

    }


    @Override
    public void setPresenter(LoginContract.Presenter p) {
        mPresenter = p;
    }

    @Override
    protected void setListener() {
        // Needs findViewById to have run first, or these fields are null. acceptAgreement gets no
        // listener, because its state is only read on the register tap.
        phoneLogin.setOnClickListener(this);
        help.setOnClickListener(this);
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        accountRegisterBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    public void showToast(String toastStr) {
        ToastUitl.ToastMessage(mActivity,toastStr);
    }

    @Override
    public void showFastRegisterAccount(String[] accountPwd) {

    }

    @Override
    public void showLoading(String loadingText) {
        // A detached fragment has no activity to host the dialog, so the request is dropped.
        if (mActivity == null){
            return;
        }
        if (dialog == null){
            dialog = DialogHelper.showProgress(mActivity,loadingText,false);
        }
        dialog.show();
    }
    @Override
    public void dismissLoading() {
        // Any exception from dismiss is printed and swallowed. The finally block nulls the field
        // either way, so the next showLoading builds a fresh dialog with its own text.
        try {
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            dialog = null;
        }
    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showBindPhonePop() {

    }



    @Override
    public void showForgetPop() {

    }

    @Override
    public void showCodeCountdown() {
       // Each call wraps getCode in a new timer and starts it. Repeated calls therefore start more
       // than one timer on the same view.
       new CountDownTimerButton(getCode).start();
    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showTitle(String titleStr) {

    }

    @Override
    public void setLoginEnabled(boolean isAble) {

    }

    @Override
    public void selectRegisterMethod(int methodType) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter before finishing the host activity. The null
        // check covers a fragment already detached.
        mPresenter.callBackLoginResult();
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {
    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // A register flow passes from_type 1 and any other flow passes 0.
        bundle.putInt("from_type",isRegister ? 1 : 0);
        if (mFragmentCallBack != null){
            mFragmentCallBack.jump(RealNameFragment.class,bundle);
        }
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public boolean onBackPressed() {
        // With more than one fragment in the support manager, back is left to BaseFragment. With
        // exactly one, for example this screen alone, it jumps to AutoLoginFragment and consumes
        // the press. Without an activity or a fragment list, the fragment finishes itself.
        if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size==" + size);
            if (size > 1) {
                return super.onBackPressed();
            }else {
                if (mFragmentCallBack != null){
                    mFragmentCallBack.jump(AutoLoginFragment.class,null);
                }
                return true;
            }
        } else {
            finishFragment();
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built with this view and started. It is not stored here and reaches
        // mPresenter only through setPresenter.
        new LoginPresenter(this).start();
    }
}
