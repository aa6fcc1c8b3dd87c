/*
 * A password-reset screen that works with a phone number, an SMS code and a new password. Tapping
 * the get-code button checks the number, disables the shared countdown button and posts a
 * send-code request. dealSendCode reads the reply, decrypts its data part to keep code_sign and
 * timeout, and starts the countdown. Tapping confirm checks all three inputs, then modifyPsw posts
 * them together with the stored sign and timeout and, on success, moves to the account login
 * screen. The countdown button is held in a static field and is moved onto the newest get-code
 * view each time it is fetched. Replies keep code and msg in plain JSON, while the payload under
 * data is decrypted by decryptResponseResult.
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
 * 手机验证码修改密码页面类
 */
public class LoginModifyPswFragment extends BaseFragment implements LoginContract.View {

    /**
     * 逻辑层
     */
    private LoginContract.Presenter mPresenter;
    /**
     * 布局中的控件
     */
    private ImageView clear;//输入框清除图标
    private EditText phoneNumber;//手机号输入框
    private EditText password;//密码输入框
    private TextView getCode;//获取验证码按钮
    private EditText code;//短信验证码输入框
    private Button confirmBtn;//确认按钮
    private Button backBtn;//返回上一界面
    private RelativeLayout backBtnTitle;//返回上一界面标题
    private boolean isClickLoginBtn;
    private TextView tipsUnbindBtn;//提示按钮
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so the next
     * showLoading builds a fresh dialog.
     */
    private Dialog dialog;
    private Activity context;
    /**
     * 控制密码框显示模式
     */
    boolean isOpen = false;
    /**
     * Eye icon that switches the password field between masked and plain text; isOpen records
     * which mode is showing.
     */
    private ImageView pass_eye;
    /**
     * 获取短信验证码文本框（静态）
     */
    private static byte[] lock = new byte[0];
    /**
     * Static, so a countdown already running remains shared across instances of this screen;
     * getInstance rebinds it to the current getCode view.
     */
    private static CountDownTimerButton sCountDownButton;

    /**
     * 存储手机号码输入框中的输入内容
     */
    private String phoneNumberText;
    /**
     * 存储验证码输入框中的输入内容
     */
    private String codeNumberText;
    private String passwordText;


    //短信验证码关联签名
    private String sign;
    //验证有效秒数
    private String timeout;

    /**
     * Time of the last accepted or ignored confirm attempt, read and written only by modifyPsw.
     */
    private long currClickTime = 0L; //上次点击按钮的时间，防止连续点击

    /**
     * 处理获取短信验证码的json数据
     * @param response 服务端返回的数据
     */
    private void dealSendCode(String response) {
        if (TextUtils.isEmpty(response)) {
            ToastUitl.ToastMessage(mActivity, "网络异常, 短信发送失败");
            getInstance(getCode).setBtnEnable(true);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code == 0){
                // If the reply has no data field, this returns an empty string; parsing it throws
                // a JSONException, which the catch below handles by re-enabling the button.
                String decryVal = decryptResponseResult(response);
                JSONObject json = new JSONObject(decryVal);
                sign = json.getString("code_sign");
                timeout = json.getString("timeout");
                /**
                 * 开启定时器
                 */
                getInstance(getCode).start();
                ToastUitl.ToastMessage(mActivity, "已发送");
            } else{
                String msg = jsonObject.getString("msg");
                ToastUitl.ToastMessage(mActivity, msg);
                if (!getInstance(getCode).isBtnEnable()) {
                    getInstance(getCode).setBtnEnable(true);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUitl.ToastMessage(mActivity, "短信发送失败");
            getInstance(getCode).setBtnEnable(true);
        }
    }
    /**
     * 返回当前CountDownTimerButton实例
     * @param view 定时器的显示位置
     * @return CountDownTimerButton
     */
    private static CountDownTimerButton getInstance(TextView view) {
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    sCountDownButton = new CountDownTimerButton(view);
                }
            }
        } else {
            // 页面重新打开后，计时器改为显示在新的按钮上
            sCountDownButton.setButton(view);
        }

        return sCountDownButton;
    }
    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }
    /**
     * 对返回结果解密
     * @param result 服务端返回的数据
     * @return 解密后的数据，无data字段时为空串
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObj = new JSONObject(result);
        if (jsonObj.has("data")) {
            JSONObject jsonData = jsonObj.getJSONObject("data");
            String data = jsonData.getString("d");
            String timeStamp = EncoderUtil.encodeByMD5(jsonData.getString("ts"));
            String iv = timeStamp + timeStamp;
            String decrypt = Encryption.decrypt(data, StrUtil.getEvenStr(iv));
            LmGameLogger.d("decrypt result: " + decrypt);
            return decrypt;
        }
        return "";

    }

    @Override
    public void dismissLoading(){
        // The finally block nulls the dialog even if dismiss throws, so a broken dialog is never
        // reused.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    };

    @Override
    protected void findViewById() {
        clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        pass_eye = findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye"));
        phoneNumber = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_phone_number"));
        password = findViewById(ResourceUtil.getId(mActivity, "pb_login_account_password"));
        getCode = findViewById(ResourceUtil.getId(mActivity, "pb_modify_psw_get_code"));
        code = findViewById(ResourceUtil.getId(mActivity, "pb_modify_psw_phone_code"));
        confirmBtn = findViewById(ResourceUtil.getId(mActivity,"pb_modify_pwd_confirm_btn"));
        backBtn=findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn"));
        tipsUnbindBtn=findViewById(ResourceUtil.getId(mActivity,"jgsdk_unbind_phone_btn_tips"));
        backBtnTitle=findViewById(ResourceUtil.getId(mActivity,"jg_login_back_btn_title"));
    }

    @Override
    protected void getExtraParams() {

    }
    /**
     * 获取短信验证码
     */
    public void getSmsCode(String phone) {
        // sendCode builds the request for this phone number. A success reply goes to dealSendCode,
        // and a transport error shows a toast and re-enables the button so the user can retry.
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).sendCode(1, phone), null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealSendCode(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastUitl.ToastMessage(mActivity, "发送失败");
                        getInstance(getCode).setBtnEnable(true);
                    }
                });
    }

    @Override
    public void hidePopwindow(){

    };

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_forget_pwd_hepler");
    };
    /**
     * 通过手机验证码修改密码
     * @param phone 手机号码
     * @param paramsCode 短信验证码
     * @param newPassword 新密码
     */
    public void modifyPsw(String phone, String paramsCode, String newPassword) {
        // Any call within 1000 ms of the previous one is dropped, and the drop still moves
        // currClickTime forward. For example, a call at 5000 is sent, one at 5600 is dropped and
        // stored, and one at 6200 is dropped too because it is only 600 ms after 5600.
        long currTime = System.currentTimeMillis();
        if (currTime - currClickTime < 1000L) {
            currClickTime = currTime;
            return;
        }

        currClickTime = currTime;

        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).modifyPwdByPhoneCode(phone, paramsCode, newPassword, sign, timeout), null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // Code 0 means success. The decrypted payload is parsed before the
                            // toast, so a success reply with no data field throws here, and the
                            // catch only prints the trace, with no toast and no navigation.
                            if(code ==0){
                                String decrypt = decryptResponseResult(response);
                                JSONObject jsonDecrypt = new JSONObject(decrypt);
                                ToastUitl.ToastMessage(mActivity, "手机修改密码成功");
                                LoginActivity.recordLog(mActivity, 1);
                                if (mFragmentCallBack != null) {
                                    mFragmentCallBack.jump(AccountLoginFragment.class, null);
                                }
                            }else {
                                ToastUitl.ToastMessage(mActivity, "手机修改密码失败, " + obj.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastUitl.ToastMessage(mActivity, "手机修改密码失败");
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates and starts a LoginPresenter bound to this view as soon as the fragment attaches.
        new LoginPresenter(this).start();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true and does nothing else; leaving the page goes through backBtn or
        // backBtnTitle, which both jump to the account login screen.
        return true;
    }

    @Override
    protected void onFastClick(View view) {

    }

    @Override
    protected void onSingleClick(View view) {
        /** 点击叉叉 删除输入框中的数据 */
        if (view == clear&&phoneNumber!=null) {
            phoneNumber.setText("");
        }else if (view==pass_eye){
            // When isOpen is true the password is showing, so this branch masks it again and shows
            // the closed-eye icon.
            if (isOpen) {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity,"lmsdk_eye_close"));//隐藏密码
                isOpen =false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity,"lmsdk_eye_open"));//显示密码
                isOpen =true;

            }
        }else if (getCode == view) {//获取验证码
            phoneNumberText = phoneNumber.getText().toString();
            // The number must be exactly 11 characters and not all blank. For example, "123" fails
            // the length test, and eleven spaces pass the length test but fail the trim test.
            if (phoneNumberText.length()!=11||TextUtils.isEmpty(phoneNumberText.trim())){
                ToastUitl.ToastMessage(mActivity,"输入手机号码不能为空，且长度为"+"11位");

                return;
            }
            // The enabled flag also guards against repeats: while a request is pending or the
            // countdown runs, the button is disabled and taps do nothing.
            if (getInstance(getCode).isBtnEnable()) {
                getInstance(getCode).setBtnEnable(false);
                /**
                 * 获取短信验证码
                 */
                getSmsCode(phoneNumberText);
            }
        }else if (confirmBtn==view){
            /**
             * 获取输入框中的内容
             */
            phoneNumberText = phoneNumber.getText().toString();
            codeNumberText = code.getText().toString();
            passwordText = password.getText().toString();
            /**
             * 在开始联网请求数据前要进行参数的验证
             */
            if (phoneNumberText.length()!=11||TextUtils.isEmpty(phoneNumberText.trim())){
                ToastUitl.ToastMessage(mActivity,"输入手机号码不能为空，且长度为"+"11位");
                return;
            }

            // The SMS code must be exactly 6 characters and not all blank.
            if (codeNumberText.length()!=6||TextUtils.isEmpty(codeNumberText.trim())){
                ToastUitl.ToastMessage(mActivity,"请输入正确验证码");
                return;
            }
            /** 密码非空校验 */
            if (passwordText.length()<6||passwordText.length()>20||TextUtils.isEmpty(passwordText.trim())){
                ToastUitl.ToastMessage(mActivity,"输入密码不能为空，且长度为"+"6-20位");
                return;
            }else {
                modifyPsw(phoneNumberText, codeNumberText, passwordText);
            }
        }else if (view==backBtn){
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        }else if (view==tipsUnbindBtn) {
            // The tips button only opens a dialog; it does not change the form.
            new LoginDialogHelper(mActivity).createDialog();
        } else if (view==backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public boolean screenshot(){
        return false;
    }

    @Override
    public void selectRegisterMethod(int registerMethod){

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
    public void setLoginEnabled(boolean enable){

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showBindPhonePop(){

    };

    @Override
    public void showCodeCountdown() {
        // Starts the shared countdown on the current getCode view.
        getInstance(getCode).start();
    };

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showForgetPop(){

    };

    @Override
    public void showHistoryAccount(String registerNick, String registerPassword) {

    }

    @Override
    public void showLastAccount(String name,String password) {

    }

    @Override
    public void showLoading(String message) {
        if(mActivity==null){
            return;
        }
        // An existing dialog is reused and the message is applied only when the dialog is created,
        // so a later call with different text shows the earlier text.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message,
                    false);
        }
        dialog.show();
    }

    @Override
    public void showLoginNotice(){

    }

    @Override
    public void showLoginSuccess() {
        // Needs mPresenter to have been set through setPresenter. The presenter is notified of the
        // result before the host activity is finished.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }


    }

    @Override
    public void showLoginSwitch(int loginMethod){

    }
    @Override
    public void showPhoneEmpty(){

    }

    @Override
    public void showPopLoading(){

    };

    @Override
    public void showRealNamePop(boolean isRegister){
        // The isRegister argument is not used; the real-name screen is always opened with
        // from_type set to 0.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if(mFragmentCallBack != null){
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void showScreenShotSucc(){

    }

    @Override
    public void showTitle(String message){

    };

    @Override
    public void showToast(String message){

    };
}
