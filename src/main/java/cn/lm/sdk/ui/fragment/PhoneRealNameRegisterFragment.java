/*
 * Runs a phone registration screen that also collects a real name and an ID number, as the view
 * side of a LoginContract presenter. onSingleClick sends getCode(2, phone), or sends
 * phoneRealNameRegister(5, ...) with a one-second tap debounce, or switches to
 * PhoneLoginFragment2. It does no local validation and leaves all checks and messages to the
 * presenter. The presenter answers through showToast, showCodeCountdown, showLoginSuccess (which
 * finishes the activity) and showScreenShotSucc (which saves a screenshot).
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;

public class PhoneRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;

    /**
     * 获取验证码
     */
    private TextView getCode;
    private Button phoneRegisterBtn;

    /**
     * 手机登录按钮
     */
    private TextView phoneLogin;

    /**
     * Time in milliseconds of the last register tap, used to ignore taps that come less than one
     * second apart.
     */
    private long currClickTime = 0;
    private long currClickTime2 = 0;

    private LoginContract.Presenter mPresenter;

    private Dialog dialog;


    /**
     * Despite its name, builds a new fragment on every call and keeps no shared instance.
     */
    public static PhoneRealNameRegisterFragment getInstance() {
        PhoneRealNameRegisterFragment f = new PhoneRealNameRegisterFragment();
        return f;
    }


    @Override
    protected void findViewById() {
        phoneNumber = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_number"));
        code = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_code"));
        realName = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
        idNumber = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));
        getCode = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_get_code"));
        phoneRegisterBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_register"));
        phoneLogin = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_login"));


    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_phone");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onSingleClick(View v) {
        if (getCode == v) {
            mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {

            long currentTimeMillis = System.currentTimeMillis();
            // Example: taps at 5,000 and 5,700 ms differ by 700, so the second tap is dropped and
            // currClickTime becomes 5,700. A tap at 6,800 is 1,100 ms later and is sent.
            if (currentTimeMillis - currClickTime < 1000) {
                currClickTime = currentTimeMillis;
                return;
            }
            currClickTime = currentTimeMillis;
            //手机实名注册
            mPresenter.phoneRealNameRegister(5, phoneNumber.getText().toString(), code.getText().toString(), realName.getText().toString(), idNumber.getText().toString(), true);
        } else if (phoneLogin == v) {
            LoginActivity.recordLog(mActivity, 3);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
            }
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoginSuccess() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showToast(String text) {
        ToastUitl.ToastMessage(mActivity, text);
    }

    @Override
    public void showCodeCountdown() {
        new CountDownTimerButton(getCode).start();
    }

    @Override
    public void showLastAccount(String account, String pw) {

    }

    @Override
    public void showLoading(String title) {
        if (mActivity == null) return;
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, title, false);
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
            dialog = null;
        }
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showFastRegisterAccount(String[] fastAccount) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showHistoryAccount(String userName, String passWord) {

    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void showScreenShotSucc() {
        try {
            long currentTime = System.currentTimeMillis();
            long timestamp = currentTime / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, timestamp + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showPhoneEmpty() {

    }
}
