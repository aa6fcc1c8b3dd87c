/*
 * Runs the forgot-password entry screen: the user types a game account, and the confirm button
 * posts it to the account-check API. The reply decides the next screen. checkAccount's listener
 * stops on a non-zero code with a toast. Otherwise it hands the raw reply to dealSendCode, which
 * decrypts the data block through decryptResponseResult. It then jumps to the code-verification
 * fragment when a phone number is present, or to the support-contact fragment when it is not. The
 * class also implements the login view contract, most of whose callbacks are empty here; it keeps
 * a loading dialog and the presenter reference for the rest.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForgetPswFragment3 extends BaseFragment implements LoginContract.View {
    private EditText acountET;
    private RelativeLayout backBtnTitle;
    private LinearLayout connectKF;
    private Button confirmBtn;
    private String timeout;
    private String sign;
    private String phoneNumberText;
    private String codeNumberText;
    private String passwordText;
    private TextView tipsUnbindBtn;
    private Button backBtn;
    private ImageView clear;
    private TextView getCode;
    /**
     * Static, so one countdown helper is shared by every instance of this fragment for the life of
     * the process; getInstance creates it lazily.
     */
    private static CountDownTimerButton sCountDownButton;
    /**
     * Zero-length array used only as the monitor for the synchronized block in getInstance.
     */
    private static byte[] lock = new byte[0];
    private ImageView pass_eye;
    /**
     * Progress dialog created on demand by showLoading and cleared by dismissLoading; null means
     * none is held.
     */
    private Dialog dialog;
    private EditText phoneNumber;
    private EditText password;
    private Activity context;
    /**
     * Filled only through setPresenter; showLoginSuccess calls through it, so it must be set
     * before that callback.
     */
    private LoginContract.Presenter mPresenter;
    private boolean isClickLoginBtn;
    boolean isOpen = false;
    private long currClickTime = 0L;

    /**
     * Handles an account-check reply. An empty reply toasts a network error. Code 0 decrypts the
     * data block and routes by its phone field. Any other code toasts the server's msg and
     * re-enables the countdown button if it is disabled. Any JSONException ends in the same
     * network-error toast.
     */
    private void dealSendCode(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            int codeResult = jsonObject.getInt("code");
            if (codeResult == 0) {
                // decryptResponseResult parses the whole reply again and returns an empty string
                // when there is no data key; new JSONObject("") then throws into the catch below.
                String json = decryptResponseResult(result);
                LmGameLogger.i("data:" + json);
                JSONObject object = new JSONObject(json);
                String phone = object.optString("phone");

                // optString yields an empty string for a missing phone, so an account with no
                // phone field goes to the support-contact screen with no arguments.
                if (TextUtils.isEmpty(phone)) {
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(LoginForgetPswByConnectKF3.class, null);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    // The next screen receives the decrypted JSON text under the key dataUserInfo,
                    // not a parsed object.
                    bundle.putString("dataUserInfo", json);
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(LoginForgetPswByCodeFragment3.class, bundle);
                    }
                }
            } else {
                String msg = jsonObject.getString("msg");
                ToastUitl.ToastMessage(mActivity, msg);
                // Only the first getInstance call uses its argument, so this returns the shared
                // helper whatever view is passed.
                if (!getInstance(getCode).isBtnEnable()) {
                    getInstance(getCode).setBtnEnable(true);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
        }
    }

    /**
     * Double-checked lazy creation: the outer test skips locking once the helper exists, and the
     * inner test inside the lock stops two threads from both creating one.
     */
    private static CountDownTimerButton getInstance(TextView button) {
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    sCountDownButton = new CountDownTimerButton(button);
                }
            }
        }
        return sCountDownButton;
    }

    /**
     * Returns false after a centered 3-second toast: one message for an empty number, another when
     * Utils.phoneValidation rejects the format.
     */
    private boolean phoneValidation(String phoneNumberText) {
        if (TextUtils.isEmpty(phoneNumberText)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号不能为空");
            return false;
        } else if (!Utils.phoneValidation(phoneNumberText)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    /**
     * Posts the account to the check API; both listeners report to the user through toasts, and
     * nothing is returned.
     */
    public void checkAccount(String username) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).checkAccount(username),
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.optString("msg");
                            // The code is read as a string here. Example: code 1 with a msg toasts
                            // that msg and stops. Code 0, or an empty code, falls through to
                            // dealSendCode, where getInt("code") turns an empty value into a
                            // JSONException and the network-error toast.
                            if (!TextUtils.isEmpty(code) && !code.equals("0")) {
                                //code 0 是成功

                                if (!TextUtils.isEmpty(msg)) {
                                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
                                }
                            } else {
                                dealSendCode(result);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks code is only logged; the user sees
                            // no message.
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Transport failures show the exception's message prefixed with the method
                        // name.
                        ToastUitl.ToastMessage(mActivity, "checkAccount:" + error.getMessage());
                    }
                });
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    /**
     * Decrypts data.d with a key derived from data.ts. The MD5 string of ts is joined to itself,
     * so a digest of length n becomes 2n characters, and StrUtil.getEvenStr of that string is the
     * key. With no data key the result is an empty string; a data object missing d or ts throws
     * JSONException.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String decryptResult = "";
        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String data = dataObject.getString("d");
            String ts = dataObject.getString("ts");
            String key = EncoderUtil.encodeByMD5(ts);
            key = key + key;
            decryptResult = Encryption.decrypt(data, StrUtil.getEvenStr(key));
            LmGameLogger.d("decrypt result: " + decryptResult);
        }

        return decryptResult;
    }


    @Override
    public void dismissLoading() {
        try {
            // isShowing is checked so a closed dialog is not dismissed again; any exception from
            // dismiss is swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally even if dismiss threw, so the next showLoading builds a new
            // dialog with its own message.
            dialog = null;
        }
    }

    @Override
    protected void findViewById() {
        // Ids are looked up by resource name at runtime through ResourceUtil.
        acountET = findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));

        backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF"));

        confirmBtn = findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));
    }


    @Override
    protected void getExtraParams() {
    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_home_page3");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is created on every attach; mPresenter changes only when setPresenter is
        // called.
        new LoginPresenter(this).start();
    }

    @Override
    public boolean onBackPressed() {
        if (mFragmentCallBack != null) {
            // Always returns true after asking the host for the account-login fragment, passing 2
            // as an extra argument that the title back button does not pass.
            mFragmentCallBack.jump(AccountLoginFragment3.class, null, 2);
        }
        return true;
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        if (v == confirmBtn) {
            // Trimmed, so a name made only of spaces counts as empty and is rejected before any
            // request.
            String username = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "游戏账号不能为空，请输入游戏账号");
                return;
            }
            checkAccount(username);
        } else if (v == backBtnTitle) {
            /** 页面埋点 */
            LoginActivity.recordLog(mActivity, 2);
            // The page log is recorded before this check, so it happens even when no host callback
            // is attached.
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(AccountLoginFragment3.class, null);
            }
        } else if (v == connectKF) {
            // A new help dialog is built on each tap.
            new HelpDialog(mActivity).show();
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int method) {

    }

    @Override
    protected void setListener() {
        // These fields are assigned in findViewById, so that must run first or these calls throw
        // NullPointerException.
        backBtnTitle.setOnClickListener(this);

        confirmBtn.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }


    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared static countdown helper, which getInstance built from the first view
        // passed to it.
        getInstance(getCode).start();
    }


    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showLastAccount(String account, String pwd) {

    }

    @Override
    public void showLoading(String message) {
        if (mActivity == null) {
            return;
        }
        if (dialog == null) {
            // The message applies only when a dialog is created; a dialog already held is shown
            // again unchanged.
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter before finishing the hosting activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginSwitch(int loginOfSwitch) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showTitle(String message) {

    }

    @Override
    public void showToast(String message) {

    }
}
