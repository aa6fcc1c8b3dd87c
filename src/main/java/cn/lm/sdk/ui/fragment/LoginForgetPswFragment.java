/*
 * Runs the first step of password recovery: the user types a game account, the confirm button
 * posts it to the account-check endpoint, and the reply decides the next fragment. checkAccount
 * reads the reply's status, dealSendCode parses it again and, on code 0, decryptResponseResult
 * unpacks the encrypted user data. An account with a phone goes on to LoginForgetPswByCodeFragment
 * with that data in a bundle, and one without goes to LoginForgetPswByConnectKF. Back navigation
 * returns to AccountLoginFragment and the contact-support row opens a HelpDialog. A static
 * countdown button is shared across fragment instances through a lazy singleton.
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

public class LoginForgetPswFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private EditText acountET;
    /** 标题栏的返回按钮 */
    private RelativeLayout backBtnTitle;
    /** 联系客服 按钮 */
    private LinearLayout connectKF;

    private String timeout, codeNumberText, phoneNumberText, sign;

    private Button confirmBtn;

    private Button backBtn;

    private ImageView clear;

    private TextView getCode;

    private ImageView pass_eye;

    private EditText password;

    private String passwordText;

    private EditText phoneNumber;

    private TextView tipsUnbindBtn;

    private Activity context;

    /**
     * Progress dialog handled by showLoading and dismissLoading; null until first shown and again
     * after each dismiss.
     */
    private Dialog dialog;

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_find_psw_home_page");
    }

    @Override
    protected void findViewById() {
        acountET = findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
        backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
        connectKF = findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF"));
        confirmBtn = findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        // Each listener needs the view found in findViewById, so that hook must run before this
        // one.
        backBtnTitle.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        connectKF.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Starts a new LoginPresenter bound to this view on each attach; mPresenter is assigned
        // only in setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    protected void getExtraParams() {

    }

    boolean isOpen = false;

    private long currClickTime = 0;

    /**
     * A zero-length array used only as the monitor for creating sCountDownButton; being static, it
     * guards the one shared instance for every fragment.
     */
    private static byte[] lock = new byte[0];

    /**
     * Static, so one countdown button outlives any single fragment and stays bound to whichever
     * TextView getInstance received first.
     */
    private static CountDownTimerButton sCountDownButton;

    private boolean isClickLoginBtn;

    @Override
    protected void onSingleClick(View v) {
        if (v == confirmBtn) {
            // Trimming first means an account of only spaces counts as empty and gets the toast
            // instead of a request; the toast's first argument is 6 * 500 = 3000, as for the other
            // JGToastUtil toasts here.
            String account = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(6 * 500, "游戏账号不能为空，请输入游戏账号");
            } else {
                // 先校验帐号，通过后再继续找回流程
                checkAccount(account);
            }
        } else if (v == backBtnTitle) {
            LoginActivity.recordLog(mActivity, 2);
            if (mFragmentCallBack != null) {
                // Uses the two-argument jump, while onBackPressed passes a third argument of 2 for
                // the same target.
                mFragmentCallBack.jump(AccountLoginFragment.class, null);
            }
        } else if (v == connectKF) {
            new HelpDialog(mActivity).show();
        }
    }

    public void checkAccount(String account) {
        // The request body comes from ApiClient.checkAccount, and the outcome arrives in one of
        // the two listeners below; nothing on screen changes until then.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).checkAccount(account), null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when the reply has no code key; that JSONException
                            // is only printed, so the user sees nothing. An empty code or "0"
                            // counts as success and hands the whole raw reply to dealSendCode,
                            // which parses it again.
                            String responseCode = jsonObject.getString("code");
                            String responseMsg = jsonObject.optString("msg");
                            if (TextUtils.isEmpty(responseCode) || responseCode.equals("0")) {
                                dealSendCode(response);
                            } else {
                                // A failure that carries no message is dropped without any toast.
                                if (!TextUtils.isEmpty(responseMsg)) JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(6 * 500, responseMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // Transport errors are shown as the exception message behind a
                        // checkAccount: prefix.
                        ToastUitl.ToastMessage(mActivity, "checkAccount:" + e.getMessage());
                    }
                });
    }

    private void dealSendCode(String response) {
        if (TextUtils.isEmpty(response)) {
            ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt needs a numeric code, so an empty code string, which checkAccount lets
                // through, throws here and ends in the network-error toast below.
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // 成功，解析返回的用户信息
                    String data = decryptResponseResult(response);
                    LmGameLogger.i("data:" + data);

                    // When the reply has no data object the decrypted text is empty, so this
                    // constructor throws and the catch shows the network-error toast.
                    JSONObject timeResult = new JSONObject(data);

                    // optString returns an empty string for a missing phone as well as an empty
                    // one, so both route to the contact-support screen.
                    String phone = timeResult.optString("phone");
                    if (TextUtils.isEmpty(phone)) {
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(LoginForgetPswByConnectKF.class, null);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        // The decrypted JSON text, not the raw reply, is passed on under the key
                        // dataUserInfo.
                        bundle.putString("dataUserInfo", data);
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(LoginForgetPswByCodeFragment.class, bundle);
                        }
                    }
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUitl.ToastMessage(mActivity, msg);
                    // A failed reply re-enables the shared countdown button if it was disabled;
                    // getInstance creates that button on first use.
                    if (!getInstance(getCode).isBtnEnable()) {
                        getInstance(getCode).setBtnEnable(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUitl.ToastMessage(mActivity, "网络异常, 稍后再试");
            }

        }
    }

    public String decryptResponseResult(String result) throws JSONException {
        // Stays empty, and is returned empty, when the reply has no data object.
        String lastResult = "";

        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.has("data")) {
            JSONObject content = jsonObject.getJSONObject("data");
            // 解析二次加密的json串
            String encryptContent = content.getString("d");
            // The key comes from the reply's ts value: its MD5 encoding is concatenated with
            // itself and reduced by StrUtil.getEvenStr before decrypting the d field.
            String ts = EncoderUtil.encodeByMD5(content.getString("ts"));
            String secrityKey = ts + ts;

            lastResult = Encryption.decrypt(encryptContent, StrUtil.getEvenStr(secrityKey));
            LmGameLogger.d("decrypt result: " + lastResult);
        }

        return lastResult;
    }

    private static CountDownTimerButton getInstance(TextView button) {
        // 双重检查单例模式
        if (sCountDownButton == null) {
            synchronized (lock) {
                if (sCountDownButton == null) {
                    // 创建单例实例
                    sCountDownButton = new CountDownTimerButton(button);
                }
            }
        }

        return sCountDownButton;

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void showCodeCountdown() {
        // Starts the shared countdown, which runs on the TextView the singleton was first created
        // with.
        getInstance(getCode).start();
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    // 检查手机号是否正确
    private boolean phoneValidation(String phone) {
        // An empty number and one rejected by Utils.phoneValidation each show a toast and return
        // false; only a non-empty number that passes the check returns true.
        if (TextUtils.isEmpty(phone)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(6 * 500, "请输入正确手机号码，手机号不能为空");
            return false;
        } else {
            if (!Utils.phoneValidation(phone)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(6 * 500, "请输入正确手机号码，手机号格式错误");
                return false;
            }
        }
        return true;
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
        // A live dialog is reused, so message only applies when the dialog is first created after
        // a dismiss.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Dismiss failures are printed and swallowed, and finally clears the field either way so
        // the next showLoading builds a fresh dialog.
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
        // Reports the result through the presenter before closing the host, so setPresenter must
        // already have run; finish is skipped when the fragment is detached and getActivity
        // returns null.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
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
        if (mFragmentCallBack != null) {
            // Consumes the back press and jumps to AccountLoginFragment with a third argument of
            // 2; without a callback the jump is skipped but true is still returned.
            mFragmentCallBack.jump(AccountLoginFragment.class, null, 2);
        }
        return true;
    }

    @Override
    public void showScreenShotSucc() {

    }
}
