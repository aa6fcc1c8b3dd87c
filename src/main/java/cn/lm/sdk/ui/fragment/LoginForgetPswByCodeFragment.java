/*
 * Runs the reset-password-by-SMS-code screen of the login flow. processLogic reads phone, user_id
 * and user_name from the JSON string passed as the "dataUserInfo" argument and highlights the
 * phone in the title. Tapping the code label goes through getSmsCode and dealSendCode, which keep
 * the server's code_sign and timeout in sign and timeout. Tapping confirm validates the inputs and
 * calls modifyPsw, which sends those two values back, so a code must be sent first. On success it
 * jumps to AccountLoginFragment with the account and new password; most LoginContract.View
 * callbacks are empty here.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以mvp模式创建
 */
public class LoginForgetPswByCodeFragment extends BaseFragment implements LoginContract.View {

    /**
     * Assigned only in setPresenter; showLoginSuccess dereferences it, so that call needs a
     * presenter already set.
     */
    private LoginContract.Presenter mPresenter;
    private Button confirmBtn;
    private EditText acountET;
    private TextView smsCodeTV;
    private EditText smsCodeET;
    private EditText newPsw, confirmPsw;
    private RelativeLayout backBtnTitle;
    private LinearLayout connectKF;
    private EditText phoneNumber, password;
    private Button backBtn;
    private TextView tipsUnbindBtn;
    private String phoneNumberText, passwordText;
    private String userName, userId, dataUserInfo;
    private boolean isClickLoginBtn;
    private Activity context;
    private Dialog dialog;
    private TextView getCode, titleMsg;
    private String codeNumberText;
    private ImageView pswEye,pswEye2;
    /**
     * Shared by every instance of this fragment because it is static, so a countdown can outlive
     * one fragment and be rebound to the next one's view by getInstance.
     */
    private static CountDownTimerButton sCountDownButton;
    /**
     * The zero-length array is used only as the monitor that guards the first creation of
     * sCountDownButton.
     */
    private static byte[] lock = new byte[0];
    private long currClickTime = 0L;

    // ----------------------发送短信接口验证参数
    private String sign,timeout;

    /**
     * A new LoginPresenter is built with this view and started on each attach; this method does
     * not keep a reference to it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void getExtraParams() {
        // Without arguments dataUserInfo stays null, and processLogic then parses that value.
        if(getArguments()!=null){
            dataUserInfo = getArguments().getString("dataUserInfo");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_with_code");
    }


    /**
     * Only the views listed here are looked up; the other widget fields keep their default null.
     */
    @Override
    protected void findViewById() {

        acountET = findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
        smsCodeET = findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_et"));
        smsCodeTV = findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_tv"));

        backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        newPsw = findViewById(ResourceUtil.getId(mActivity, "pb_new_psw"));
        confirmPsw = findViewById(ResourceUtil.getId(mActivity, "pb_confirm_psw"));
        pswEye = findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye"));
        pswEye2 = findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye2"));
        confirmBtn = findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));

        titleMsg = findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));
    }

    @Override
    protected void setListener() {
        backBtnTitle.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        smsCodeTV.setOnClickListener(this);
        pswEye.setOnClickListener(this);
        pswEye2.setOnClickListener(this);
    }

    /**
     * Both eye toggles start in the hidden state, so the first tap on an eye reveals its field's
     * text.
     */
    boolean isOpen = false, isOpenConfirmPsw = false;

    @Override
    protected void processLogic() {

        String phone = "";
        // 解析json格式的登录信息
        try {
            // The keys are read in order, so a missing key stops at that point: with "phone"
            // present but "user_id" absent, phone is set while userId and userName stay null.
            JSONObject object = new JSONObject(dataUserInfo);
             phone = object.getString("phone");
             userId = object.getString("user_id");
             userName = object.getString("user_name");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When no phone was parsed, the title keeps the text from the layout.
        if (!TextUtils.isEmpty(phone)) {
            String title = getContext().getString(ResUtils.getInstance().getStringResByName("jgsdk_login_modify_phone_number"), phone);
            // The span starts at the first occurrence of the phone in the formatted title; for an
            // 11-digit phone found at index 5, characters 5 to 15 are colored.
            int first = title.indexOf(phone);
            // 高亮手机号
            SpannableString msp = new SpannableString(title);
            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the phone take the same
            // color, but text inserted before it does not.
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4785ff")), first, first + phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleMsg.setText(msp);
        }
    }

    /**
     * Double-checked creation: the first call builds the timer bound to the given view, and later
     * calls rebind the existing timer to the current fragment's view.
     */
    private static CountDownTimerButton getInstance(TextView button) {
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    sCountDownButton = new CountDownTimerButton(button);
                }
            }
        } else {
            // 页面销毁后再进入，activity不一样
            if (sCountDownButton != null)
                sCountDownButton.setButton(button);
        }
        return sCountDownButton;
    }

    @Override
    protected void onFastClick(View v) {
    }

    @Override
    protected void onSingleClick(View v) {
        // Checks run in a fixed order and stop at the first failure: phone, code, either password
        // empty, either password outside 6 to 20 characters, then mismatch. Inputs are trimmed
        // first, so " abc12 " counts as 5 characters and fails the length check.
        if (v == confirmBtn) {
            // 确认修改
            String phoneNum = acountET.getText().toString().trim();
            String verifyCode = smsCodeET.getText().toString().trim();
            String newPwd = newPsw.getText().toString().trim();
            String confirmPswWord = confirmPsw.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "手机号码不能为空，请输入手机号码");
                return;
            } else if (TextUtils.isEmpty(verifyCode)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "验证码不能为空，请输入验证码");
                return;
            } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPswWord)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "密码不能为空，请输入密码");
                return;
            } else if (newPwd.length() < 6 || newPwd.length() > 20 || confirmPswWord.length() < 6 || confirmPswWord.length() > 20) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
                return;
            } else if (!newPwd.equals(confirmPswWord)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "输入密码不一致，请重新输入密码");
                return;
            } else {
                // confirmPswWord equals newPwd at this point; userId comes from processLogic and
                // may be null if parsing failed.
                modifyPsw(phoneNum, verifyCode, confirmPswWord, userId);
            }
        } else if (v == backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            // Re-enables and cancels the shared static countdown before leaving for
            // LoginForgetPswFragment.
            getInstance(smsCodeTV).setBtnEnable(true);
            getInstance(smsCodeTV).cancel();
            if (null != mFragmentCallBack) {
                mFragmentCallBack.jump(LoginForgetPswFragment.class, null);
            }
        } else if (v == smsCodeTV) {
            // Only emptiness is checked before requesting a code; phoneValidation is not called
            // here.
            String phoneStr = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "手机号码不能为空，请输入手机号码");
                return;
            }
            getSmsCode(phoneStr);
        } else if (v == pswEye) {
            if (isOpen) {
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
            }
        } else if (v == pswEye2) {
            if (isOpenConfirmPsw) {
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpenConfirmPsw = false;
                confirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                confirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpenConfirmPsw = true;
            }
        }

    }

    /**
     * 获取验证码
     */
    public void getSmsCode(String mobile) {
        // Posts the send-code request built by ApiClient; a non-empty or empty body goes to
        // dealSendCode, and transport errors only show a toast.
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).sendCode(1,mobile), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealSendCode(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "发送失败");
                    }
                });
    }

    private void dealSendCode(String response) {
        // An empty body is treated as a network failure and nothing is stored.
        if (TextUtils.isEmpty(response)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "网络异常, 短信发送失败");
            return;
        }

        try {
            JSONObject responseObj = new JSONObject(response);
            int code = responseObj.getInt("code");
            // Only code 0 leads to decrypting the data and storing sign and timeout, the values
            // modifyPsw needs.
            if (code == 0) { // code为0  表示正确

                /**
                 * data 中的参数
                 */
                String data = decryptResponseResult(response);
                LmGameLogger.e("data:"+data);
                JSONObject dataObj=new JSONObject(data);
                // sign is written before timeout, so if "timeout" is missing, sign holds the new
                // value while timeout keeps the previous one.
                sign=dataObj.getString("code_sign");
                timeout=dataObj.getString("timeout");

                // A fresh CountDownTimerButton is started on each successful send instead of the
                // static one from getInstance.
                new CountDownTimerButton(smsCodeTV).start();

                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "已发送");
            } else {
                // Any non-zero code shows the server's msg text as the toast.
                String msg = responseObj.getString("msg");
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, msg);
            }

        } catch (JSONException e) {
            // Parse failures, including an empty decrypted string, are only printed; the user sees
            // no toast.
            e.printStackTrace();
        }
    }

    // 验证手机号码
    private boolean phoneValidation(String phone) {

        // Returns true only when the phone is non-empty and passes Utils.phoneValidation; each
        // failure shows its own toast.
        if (TextUtils.isEmpty(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "请输入正确手机号码，手机号不能为空");
            return false;
        } else if (!Utils.phoneValidation(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    //  -------------------------------修改密码---------------------------------------------------

    public void modifyPsw(final String phoneNum, String smsCode, String newPwd, String userId) {
        // Sends sign and timeout from the last successful dealSendCode; if no code was sent since
        // this fragment was created, both are null.
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).modifyPwdByPhone(phoneNum,  smsCode, newPwd, "" ,userId,sign,timeout), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);
                            // On code 0 the data is decrypted only to be logged; the result does
                            // not affect what happens next.
                            if (0 == object.getInt("code")) {
                                // 成功
                                String data = decryptResponseResult(response);
                                LmGameLogger.i("login_modifyPsw:" + new JSONObject(data).toString());
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "手机修改密码成功");
                                // The phone and the new password are handed to
                                // AccountLoginFragment under the keys "modfifyAccountName" and
                                // "modfifyPsw", spelled as written.
                                Bundle bundle = new Bundle();
                                bundle.putString("modfifyAccountName", phoneNum);
                                bundle.putString("modfifyPsw", newPwd);
                                if (null != mFragmentCallBack) {
                                    mFragmentCallBack.jump(AccountLoginFragment.class, bundle);
                                }
                            } else {
                                String msg = "手机修改密码失败, " + object.getString("msg");
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, msg);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON, or a success body with no "data" that leaves an
                            // empty string, ends here with no toast and no navigation.
                            e.printStackTrace();
                        }
                    }

                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3 * 1000, "手机修改密码失败");

                    }
                });
    }

    /**
     * Always returns true, so the back press is consumed even when no callback is set and no jump
     * happens.
     */
    @Override
    public boolean onBackPressed() {
        if (null != mFragmentCallBack) {
            mFragmentCallBack.jump(LoginForgetPswFragment.class, null);
            return true;
        }
        return true;
    }

    /**
     * 数据解密
     */
    public String decryptResponseResult(String response) throws JSONException {

        // Expects a "data" object holding "d" and "ts". The key is StrUtil.getEvenStr applied to
        // the MD5 of ts written twice, and Encryption.decrypt uses it to decode d. Without "data"
        // it returns an empty string, which makes a caller's new JSONObject(data) throw
        // JSONException.
        JSONObject object = new JSONObject(response);
        String result = "";
        if (object.has("data")) {
            JSONObject dataObj = object.getJSONObject("data");
            String d = dataObj.getString("d");
            String ts = dataObj.getString("ts");
            ts = EncoderUtil.encodeByMD5(ts);
            String secretKey = StrUtil.getEvenStr(ts + ts);
            result = Encryption.decrypt(d, secretKey); // 解密
            LmGameLogger.d("decrypt result: " + result);
            return result;
        }
        return result;

    }

    // ----------------------------------------------------------------------------------------
    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the login result through the presenter, then closes the host activity if the
        // fragment is still attached.
        mPresenter.callBackLoginResult();

        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    /**
     * This and the other empty View callbacks below do nothing on this screen; agreementIsChecked
     * and screenshot always return false.
     */
    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared static countdown, rebound to the view held in getCode.
        getInstance(getCode).start();
    }

    @Override
    public void showLoginSwitch(int loginSwitch) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading(String loginMsg) {
        // 非空提示
        if (mActivity == null) {
            return;
        }
        // The dialog is built once and reused until dismissLoading clears it, so a second call
        // before dismissal keeps the first message.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, loginMsg, false);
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
            // The reference is cleared even if dismiss throws, so the next showLoading builds a
            // new dialog.
            dialog = null;
        }
    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showFastRegisterAccount(String[] usernameAndPsw) {

    }

    @Override
    public void showHistoryAccount(String userName, String psw) {
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int registerMethod) {

    }

    @Override
    public void showLastAccount(String userName, String userPsw) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void setLoginSwitchLimit(boolean limitLogin) {

    }

    @Override
    public void showToast(String text) {

    }

    /**
     * The file save and the database update run in order on a ThreadManager worker, not on the
     * calling thread.
     */
    public void syncSession(final Session session) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase database = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                database.update(session);
            }
        });
    }

    private void saveUserDataSdkcard(Session session) {
        // When external storage is not mounted, the file copy is skipped, but syncSession still
        // updates the database.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The saved record holds the session's user name, password and mobile, written to USER.DAT
        // under FileUtil.INFO_DIR.
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        String dirUser = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到="+dirUser);
        UserFileUtil userFileUtil = UserFileUtil.getInstance(dirUser);
        userFileUtil.saveUser(userInfo, mActivity);
    }
}
