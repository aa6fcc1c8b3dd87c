/*
 * Drives the reset-password-by-phone screen: the user enters an 11-digit phone number, requests an
 * SMS code, then submits a 6-digit code with a new 6–20 character password. A successful send-code
 * reply is decrypted to obtain a code sign and timeout, which are stored in fields and sent with
 * the later modify request, so a code must be requested before submitting. The countdown on the
 * get-code button is one static timer shared across instances of the fragment. A successful change
 * returns to AccountLoginFragment3. The class also implements LoginContract.View, most of whose
 * callbacks do nothing here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.LoginDialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LoginContract.View callbacks that act here are showRealNamePop, showCodeCountdown,
 * showLoginSuccess, setPresenter and the showLoading/dismissLoading pair; the rest have empty
 * bodies or return a constant.
 */
public class LoginModifyPswFragment3 extends BaseFragment implements LoginContract.View {

    /**
     * Assigned only through setPresenter and read by showLoginSuccess.
     */
    private LoginContract.Presenter  mPresenter;
    /**
     * 密码
     */
    private boolean                 isOpen = false;          //输入密码控制是否显示密码

    private EditText                phoneNumber;              //手机号

    private EditText                password;                 //密码
    private ImageView               pass_eye;                 //密码是否可见
    private TextView                getCode;                  //获取验证码
    private EditText                code;                     //验证码
    private Button                  confirmBtn;               //确认提交

    private Button                  backBtn;                  //返回按钮

    private String                  phoneNumberText;
    private String                  passwordText;
    private String                  codeNumberText;
    private ImageView               clear;                    //删除账户
    private boolean                 isClickLoginBtn;
    /**
     * Static, so the countdown outlives this fragment instance and is reused when the screen is
     * opened again; created and rebound only through getInstance.
     */
    private static CountDownTimerButton sCountDownButton;

    private Dialog dialog;
    /**
     * Monitor used only while creating sCountDownButton.
     */
    private static byte[] lock = new byte[0];

    /**
     * Filled by dealSendCode from a successful send-code reply and passed unchanged to
     * modifyPwdByPhoneCode; both stay null if no code was sent in this instance.
     */
    private String                  sign, timeout;              //获取验证码响应返回信息

    /**
     * Time of the last accepted or rejected modify attempt, used by the one-second throttle in
     * modifyPsw.
     */
    private long currClickTime = 0;
    private TextView tipsUnbindBtn;
    private RelativeLayout backBtnTitle;
    private Activity context;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_forget_pwd_hepler3");
    }

    @Override
    protected void findViewById() {
        clear = findViewById(ResourceUtil.getId(mActivity,"pb_register_account_clear"));
        pass_eye = findViewById(ResourceUtil.getId(mActivity,"pb_pass_eye"));
        phoneNumber = findViewById(ResourceUtil.getId(mActivity,"pb_register_account_phone_number"));
        password = findViewById(ResourceUtil.getId(mActivity,"pb_login_account_password"));
        getCode = findViewById(ResourceUtil.getId(mActivity,"pb_modify_psw_get_code"));
        code = findViewById(ResourceUtil.getId(mActivity,"pb_modify_psw_phone_code"));
        confirmBtn = findViewById(ResourceUtil.getId(mActivity,"pb_modify_pwd_confirm_btn"));
        backBtn = findViewById(ResourceUtil.getId(mActivity,"jg_login_back_btn"));
        tipsUnbindBtn = findViewById(ResourceUtil.getId(mActivity,"jgsdk_unbind_phone_btn_tips"));

        backBtnTitle = findViewById(ResourceUtil.getId(mActivity,"jg_login_back_btn_title"));
    }

    @Override
    protected void setListener() {
        clear.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
        getCode.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        tipsUnbindBtn.setOnClickListener(this);
        backBtnTitle.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new presenter is built with this fragment as its view.
        new LoginPresenter(this).start();
    }

    /**
     * Reads data.d as ciphertext and data.ts as key material; the key is the MD5 of ts written
     * twice in a row and then passed through StrUtil.getEvenStr, and Encryption.decrypt uses it to
     * turn d into plain JSON text.
     */
    public String decryptResponseResult(String response) throws JSONException {
        JSONObject obj = new JSONObject(response);
        if (obj.has("data")){
            JSONObject data = obj.getJSONObject("data");
            String str = data.getString("d");
            String ts = data.getString("ts");
            ts = EncoderUtil.encodeByMD5(ts);
            // The MD5 string is doubled before StrUtil.getEvenStr sees it, so the key is derived
            // from twice the digest's length.
            ts = ts+ts;
            String access_token = StrUtil.getEvenStr(ts);
            String result = Encryption.decrypt(str, access_token);
            LmGameLogger.d("decrypt result: "+ result);
            return result;
        }

        // Without a data object the result is "", and callers that parse it with new JSONObject
        // throw a JSONException that lands in their catch blocks.
        return "";
    }

    @Override
    protected void onSingleClick(View view) {

        if (view == clear){//删除按钮
            if (phoneNumber != null) {
                phoneNumber.setText("");
            }
        }else if (view == pass_eye){
            // Going from visible to masked restores PasswordTransformationMethod; the else branch
            // switches to plain text.
            if (isOpen) { //显示
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity,"lmsdk_eye_close"));
                isOpen = false;

                password.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {    //隐藏
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity,"lmsdk_eye_open"));
                isOpen = true;
            }
        }else if (view == getCode) {
            phoneNumberText = phoneNumber.getText().toString();
            // The length test runs first, so an input of 11 spaces passes it and is then rejected
            // by the trimmed-empty test.
            if(phoneNumberText.length() != 11 || TextUtils.isEmpty(phoneNumberText.trim())){
                ToastUitl.ToastMessage(mActivity,"输入手机号码不能为空，且长度为11位");
                return;
            }
            // The timer's enabled flag is the guard against duplicate requests: it is cleared
            // before sending, so later taps do nothing until a failure path or the timer turns it
            // back on.
            if (getInstance(getCode).isBtnEnable()){
                getInstance(getCode).setBtnEnable(false);
                getSmsCode(phoneNumberText);
            }

        }else if (view == confirmBtn) {
            phoneNumberText = phoneNumber.getText().toString();
            codeNumberText = code.getText().toString();
            passwordText = password.getText().toString();
            // Same phone rule as for requesting a code; the code must be exactly 6 characters and
            // the password 6 to 20, and each check stops at the first failure with its own toast.
            if (phoneNumberText.length() != 11 || TextUtils.isEmpty(phoneNumberText.trim())) {
                ToastUitl.ToastMessage(mActivity,"输入手机号码不能为空，且长度为11位");
                return;
            }
            if (codeNumberText.length() != 6 || TextUtils.isEmpty(codeNumberText.trim())) {
                ToastUitl.ToastMessage(mActivity,"请输入正确验证码");
                return;
            }
            if (passwordText.length() < 6 || passwordText.length() > 20 || TextUtils.isEmpty(passwordText.trim())) {
                ToastUitl.ToastMessage(mActivity,"输入密码不能为空，且长度为6-20位");
                return;
            }
            // Sign and timeout from the earlier send-code reply are added inside modifyPsw.
            modifyPsw(phoneNumberText,codeNumberText,passwordText);
        }else if (view == backBtn) {
            // backBtn and backBtnTitle run the same steps: record a log entry, then jump to the
            // account login fragment if a callback is set.
            LoginActivity.recordLog(mActivity,2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class,null);
            }
        }else if (view == tipsUnbindBtn) {
            LoginDialogHelper loginDialogHelper = new LoginDialogHelper(mActivity);
            loginDialogHelper.createDialog();
        }else if (view == backBtnTitle) {
            LoginActivity.recordLog(mActivity,2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class,null);
            }
        }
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


    /**获取验证码
     */
    public void getSmsCode(String phone) {
        // POST built by ApiClient.sendCode; the reply body goes to dealSendCode, while transport
        // errors show a toast and re-enable the button.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                .getInstance(mActivity).sendCode(1, phone), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {

                dealSendCode(response);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {

                ToastUitl.ToastMessage(mActivity,"发送失败");
                getInstance(getCode).setBtnEnable(true);
            }
        });
    }

    private void dealSendCode(String response) {

        // An empty body counts as a network failure; in every failure branch the button is
        // re-enabled so the user can retry.
        if (!TextUtils.isEmpty(response)){
            try {
                JSONObject object = new JSONObject(response);
                int status = object.getInt("code");
                // A code of 0 means success; only then is the payload decrypted and sign/timeout
                // stored, before the countdown starts.
                if (status == 0){
                    String decrypt_result = decryptResponseResult(response);
                    JSONObject data = new JSONObject(decrypt_result);
                    sign = data.getString("code_sign");
                    timeout = data.getString("timeout");
                    getInstance(getCode).start();
                    ToastUitl.ToastMessage(mActivity,"已发送");
                }else {
                    String msg = object.getString("msg");
                    ToastUitl.ToastMessage(mActivity, msg);
                    // The button was disabled in onSingleClick, so a rejected send re-enables it.
                    if (!getInstance(getCode).isBtnEnable()){
                        getInstance(getCode).setBtnEnable(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUitl.ToastMessage(mActivity,"短信发送失败");
                getInstance(getCode).setBtnEnable(true);
            }
        }else {
            ToastUitl.ToastMessage(mActivity,"网络异常, 短信发送失败");
            getInstance(getCode).setBtnEnable(true);
        }

    }

    //判断只创建一个计时器对象
    private static CountDownTimerButton getInstance(TextView button) {
        if (null == sCountDownButton){  //第一次检查
            synchronized (lock){
                if (null == sCountDownButton){ //第二次检查
                    sCountDownButton = new CountDownTimerButton(button);
                }
            }
        } else {
            // 页面重新打开后，计时器改为显示在新的按钮上
            sCountDownButton.setButton(button);
        }
        return sCountDownButton;
    }

    /**
     * 修改密码
     */
    public void modifyPsw(String phone, String code, String password){

        long cTime = System.currentTimeMillis();
        // Throttle that also moves the timestamp on rejected taps: taps at 0 ms, 800 ms and 1500
        // ms send only the first, since 800 − 0 and 1500 − 800 are both under 1000.
        if(cTime - currClickTime < 1000){
            currClickTime = cTime;
            return;
        }
        currClickTime = cTime;
        // Sends the phone, code and new password along with the sign and timeout captured by
        // dealSendCode.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient
                .getInstance(mActivity).modifyPwdByPhoneCode(phone,code,password,sign,timeout), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("code");
                    if (status == 0){
                        // The decrypted payload must parse before the success toast and jump run;
                        // a JSONException here only prints the stack trace, with no toast.
                        String decrypt_result = decryptResponseResult(response);
                        JSONObject data = new JSONObject(decrypt_result);

                        ToastUitl.ToastMessage(mActivity,"手机修改密码成功");
                        //记录登陆方式
                        LoginActivity.recordLog(mActivity,1);
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(AccountLoginFragment3.class,null);
                        }
                    }else {
                        // The server's msg is appended to a fixed failure prefix.
                        StringBuilder sb =new StringBuilder();
                        sb.append("手机修改密码失败, ");
                        String msg = object.getString("msg");
                        sb.append(msg);
                        ToastUitl.ToastMessage(mActivity,sb.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                // Transport errors show only the fixed failure text, with no detail from the
                // exception.
                StringBuilder sb = new StringBuilder();
                sb.append("手机修改密码失败");
                ToastUitl.ToastMessage(mActivity,sb.toString());
            }
        });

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
    public void showFastRegisterAccount(String [] account) {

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
        // Starts the shared static timer on this page's get-code view.
        getInstance(getCode).start();
    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter, then closes the hosting activity if the
        // fragment is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginSwitch(int loginSwitchFlag) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showScreenShotSucc() {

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
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // The message is applied only when a dialog is created; a dialog that is still held is
        // shown again with its old text.
        if (dialog == null) {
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
            // Clearing the field even after a failed dismiss means the next showLoading builds a
            // fresh dialog with the new message.
            dialog = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always reports true to the base class.
        return true;
    }
}
