/*
 * Resets the password of an account whose phone number is already bound, using an SMS code. User
 * data arrives as a JSON string in the fragment arguments; processLogic parses it for the user id
 * and name and highlights the phone number in the title. Tapping the code label calls getSmsCode,
 * whose response handler dealSendCode decrypts the reply with decryptResponseResult and stores the
 * code signature and timeout. The confirm button validates the form and calls modifyPsw, which
 * sends those stored values with the account, code, new password and user id, then jumps to
 * AccountLoginFragment2 on success. Most LoginContract.View callbacks are empty, and syncSession
 * saves a session to the database and external storage on a worker thread.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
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

public class LoginForgetPswByCodeFragment2 extends BaseFragment implements LoginContract.View {
    private EditText phoneNumber, smsCodeET, acountET, newPsw, confirmPsw, password;
    private TextView getCode, tipsUnbindBtn,  smsCodeTV, titleMsg;
    private Button confirmBtn, backBtn;
    private RelativeLayout backBtnTitle;
    private ImageView pswEye, pswEye2;
    private boolean isClickLoginBtn;
    private Dialog dialog;
    /**
     * dataUserInfo holds the raw JSON argument string that processLogic parses; the other three
     * are not written anywhere in this class.
     */
    private String phoneNumberText, codeNumberText, passwordText, dataUserInfo;
    boolean isOpen = false, isOpenConfirmPsw = false;
    private LoginContract.Presenter mPresenter;
    private Activity context;
    /**
     * sign and timeout stay null until a send-code response succeeds, and modifyPsw sends whatever
     * they hold at that moment.
     */
    private String userId, userName, sign, timeout;
    private  LinearLayout connectKF;
    /**
     * Static, so one countdown helper is shared by every instance of this fragment and outlives
     * it; lock only guards its first creation.
     */
    private static CountDownTimerButton sCountDownButton;
    private static byte[] lock = new byte[0];
    private long currClickTime = 0;

    @Override
    protected void getExtraParams() {
        if (getArguments() != null) {
            dataUserInfo = getArguments().getString("dataUserInfo");
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_with_code2");
    }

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
     * Double-checked creation: the first call builds the helper around the given view, and every
     * later call rebinds the existing helper to the view passed in, so the countdown follows the
     * most recently supplied TextView.
     */
    private static CountDownTimerButton getInstance(TextView button) {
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

    @Override
    protected void processLogic() {
        // phone defaults to empty so a parse failure leaves the title unchanged; keys are read in
        // order, so a missing "phone" also leaves userId and userName unset.
        String phone = "";
        try {
            JSONObject jsonObject = new JSONObject(dataUserInfo);
            phone = jsonObject.getString("phone");
            userId = jsonObject.getString("user_id");
            userName = jsonObject.getString("user_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(phone)) {
            // The string resource is formatted with the phone as its argument, and indexOf locates
            // the first occurrence so only that stretch is colored; e.g. a 11-digit phone at index
            // 6 gets a span over characters 6 to 17.
            String text = getContext().getString(ResUtils.getInstance().getStringResByName("jgsdk_login_modify_phone_number"), phone);
            int start = text.indexOf(phone);
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan lightBlue = new ForegroundColorSpan(Color.parseColor("#4785ff"));
            ss.setSpan(lightBlue, start, start + phone.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            titleMsg.setText(ss);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A presenter is created and started on every attach; mPresenter itself is only assigned
        // through setPresenter, and showLoginSuccess depends on it having been set.
        new LoginPresenter(this).start();
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // Checks run in order and only the first failure shows a toast; e.g. new "abc123" and
        // confirm "abc124" pass the emptiness and 6–20 length checks, then stop at the equality
        // check.
        if (v == confirmBtn) {
            String account = acountET.getText().toString().trim();
            String smsCode = smsCodeET.getText().toString().trim();
            String newPwd = newPsw.getText().toString().trim();
            String confirmPwd = confirmPsw.getText().toString().trim();
            // The account field is only checked for being empty here; phoneValidation is not
            // applied.
            if (TextUtils.isEmpty(account)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机号码不能为空，请输入手机号码");
            } else if (TextUtils.isEmpty(smsCode)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "验证码不能为空，请输入验证码");
            } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "密码不能为空，请输入密码");
            } else if (newPwd.length() < 6 || newPwd.length() > 20 || confirmPwd.length() < 6 || confirmPwd.length() > 20) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
            } else if (!newPwd.equals(confirmPwd)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "输入密码不一致，请重新输入密码");
            } else {
                // confirmPwd equals newPwd at this point, so either could be sent.
                modifyPsw(account, smsCode, confirmPwd, userId);
            }
        } else if (v == backBtnTitle) {
            // Logs event 2, then re-enables and cancels the shared countdown before returning to
            // the previous fragment.
            LoginActivity.recordLog(mActivity, 2);
            getInstance(smsCodeTV).setBtnEnable(true);
            getInstance(smsCodeTV).cancel();
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(LoginForgetPswFragment2.class, null);
            }
        } else if (v == smsCodeTV) {
            // Only emptiness is checked before the request; the server reply decides whether the
            // number is accepted.
            String phoneNum = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机号码不能为空，请输入手机号码");
                return;
            }
            getSmsCode(phoneNum);
        } else if (v == pswEye) {
            // isOpen records whether the new password is shown in plain text; each tap flips it,
            // swapping the icon and the transformation together.
            if (isOpen) {
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                newPsw.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
            }
        } else if (v == pswEye2) {
            // Same toggle as above for the confirmation field, tracked separately by
            // isOpenConfirmPsw.
            if (isOpenConfirmPsw) {
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpenConfirmPsw = false;
                confirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                confirmPsw.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpenConfirmPsw = true;
            }
        }
    }

    public void getSmsCode(String phone) {
        // POSTs the request built by sendCode(1, phone); any response string goes to dealSendCode,
        // and a transport error only shows a failure toast.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).sendCode(1, phone), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                dealSendCode(response);
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "发送失败");
            }

        });
    }

    public void modifyPsw(String accountName, String code, String newPsw, String userId) {
        // Uses the sign and timeout captured by the last successful send-code reply.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).modifyPwdByPhone(accountName, code, newPsw,"", userId, sign, timeout), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Code 0 means success; the decrypted data is used only for logging, and the
                    // bundle keys must match what AccountLoginFragment2 reads.
                    if (object.getInt("code") == 0) {
                        String data = decryptResponseResult(response);
                        LmGameLogger.i("login_modifyPsw:" + new JSONObject(data).toString());
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                                .show(3000, "手机修改密码成功");
                        Bundle bundle = new Bundle();
                        bundle.putString("modfifyAccountName", accountName);
                        bundle.putString("modfifyPsw", newPsw);
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(AccountLoginFragment2.class, bundle);
                        }
                    } else {
                        // On a non-zero code the server's msg is appended to the failure toast.
                        String msg = object.getString("msg");
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机修改密码失败, " + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机修改密码失败");
            }
        });
    }

    private void dealSendCode(String data) {
        // An empty body is treated as a network problem and no JSON parsing is attempted.
        if (TextUtils.isEmpty(data)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "网络异常, 短信发送失败");
        } else {
            try {
                JSONObject object = new JSONObject(data);
                if (object.getInt("code") == 0) {
                    // The decrypted payload must hold code_sign and timeout; a missing key throws
                    // into the catch below, so no countdown starts and no "sent" toast appears.
                    data = decryptResponseResult(data);
                    LmGameLogger.e("data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    sign = dataObj.getString("code_sign");
                    timeout = dataObj.getString("timeout");
                    // A new countdown bound to smsCodeTV is started here, separate from the shared
                    // instance returned by getInstance.
                    CountDownTimerButton countDownTimerButton = new CountDownTimerButton(smsCodeTV);
                    countDownTimerButton.start();
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "已发送");
                } else {
                    // For a non-zero code the server's message is shown as-is.
                    String msg = object.getString("msg");
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string when the reply has no "data" object; otherwise "d" is the ciphertext
     * and "ts" seeds the key, and the result is passed back as the plaintext string.
     */
    public String decryptResponseResult(String data) throws JSONException {
        JSONObject result = new JSONObject(data);
        String d = "";
        if (result.has("data")) {
            JSONObject dataObj = result.getJSONObject("data");
            d = dataObj.getString("d");
            // key: even-position characters of the doubled MD5 of the timestamp
            String ts = dataObj.getString("ts");
            ts = EncoderUtil.encodeByMD5(ts);
            ts = ts + ts;
            // If encodeByMD5 yields the usual 32-character hex digest, the doubled string has 64
            // characters and the even-position pick gives a 32-character key.
            String key = StrUtil.getEvenStr(ts);
            d = Encryption.decrypt(d, key);
            LmGameLogger.d("decrypt result: " + d);
        }
        return d;
    }

    /**
     * Returns false and shows a toast for an empty number or one rejected by
     * Utils.phoneValidation; returns true only when the rule passes.
     */
    private boolean phoneValidation(String number) {
        boolean phoneRule = false;
        if (TextUtils.isEmpty(number)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
        } else {
            phoneRule = Utils.phoneValidation(number);
            if (!phoneRule) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            }
        }
        return phoneRule;
    }

    @Override
    public boolean onBackPressed() {
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(LoginForgetPswFragment2.class, null);
        }
        return true;
    }

    @Override
    public void showLoading(String message) {
        // With no host activity nothing is shown.
        if(mActivity == null) {
            return;
        }
        // The dialog is built once and reused until dismissLoading clears it, so the message of
        // later calls is ignored while it exists.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity,
                    message, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Dismiss errors are swallowed, and the finally block always drops the reference so the
        // next showLoading builds a fresh dialog with its new message.
        try{
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            dialog = null;
        }
    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared countdown, rebinding it to getCode first.
        getInstance(getCode).start();
    }

    public void showLoginSuccess() {
        // Reports the login result through the presenter before finishing the host activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void selectRegisterMethod(int method) {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void showFastRegisterAccount(String[] accounts) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public boolean agreementIsChecked() {
        // Always reports the agreement as not checked.
        return false;
    }

    @Override
    public void showBindPhonePop() {

    }
    public boolean screenshot() {
        // Always returns false, so no screenshot is taken here.
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }
    public void hidePopwindow(){

    }
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    public void syncSession(final Session session) {
        // Runs on the ThreadManager pool so file and database work stays off the UI thread; the
        // file copy is written before the database update.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final UserDataBase dataBase = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                dataBase.update(session);
            }
        });
    }
    private void saveUserDataSdkcard(Session session) {
        // Without mounted external storage the file copy is skipped, but syncSession still updates
        // the database afterwards.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED);
        if (!sdCardExist) {
            return;
        }
        UserFileUtil userFileUtil;
        // Only user name, password and mobile go into the file record; the other session fields
        // are written only to the database.
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        String path = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + path);
        userFileUtil = UserFileUtil.getInstance(path);
        userFileUtil.saveUser(userInfo, mActivity);
    }

}
