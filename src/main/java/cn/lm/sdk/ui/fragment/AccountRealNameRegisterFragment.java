/*
 * Real-name account registration screen that acts as the view for a LoginContract presenter.
 * processLogic pre-fills a random username. When the init config allows, it also fills a random
 * password and shows the phone real-name link. The register button is debounced and sends the
 * username, password, real name and ID number to mPresenter. The presenter answers through the
 * view callbacks: the loading dialog, toasts, saving a screenshot, and finishing the activity on
 * login success.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * 实名账号注册
 */
public class AccountRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

  public static AccountRealNameRegisterFragment getInstance() {
    return new AccountRealNameRegisterFragment();
  }

  private EditText userName, password,realName,idNumber;
  private TextView help,agreement, phoneRealNameRegister;
  private Button registerBtn, loginBtn;
  private CheckBox acceptAgreement;
  private Dialog dialog;
  /**
   * Assigned only by setPresenter. onSingleClick and showLoginSuccess use it without a null check,
   * so setPresenter must have run before the user can tap register.
   */
  private LoginContract.Presenter mPresenter;

  /**
   * Epoch milliseconds of the last register tap, read and updated by the debounce in
   * onSingleClick. Starting at 0 lets the first tap through.
   */
  private long currClickTime = 0L;

  private long currClickTime2 = 0L;
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs on each attach, so every attach builds a new LoginPresenter. mPresenter itself is
    // filled only when setPresenter is called.
    new LoginPresenter(this).start();
  }


  @Override
  protected void loadViewLayout() {
    setContentView("lmsdk_register_real_name_account");

  }

  @Override
  protected void findViewById() {
    // Each id is resolved by name at runtime. A name that is missing from the loaded layout leaves
    // its field null, and setListener or processLogic then throws.
    userName = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_account_name_username"));
    password = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_password"));
    realName = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
    idNumber = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));

    registerBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_register"));
    loginBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_login"));
    phoneRealNameRegister = findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_phone_register"));

  }

  @Override
  public boolean agreementIsChecked() {
    // Always returns false, whatever the views show.
    return false;
  }

  @Override
  public void completeRealName() {

  }

  @Override
  public void showRealNamePop(boolean isRegister) {

  }

  @Override
  public void completeBindPhone() {

  }

  @Override
  public void showCodeCountdown() {

  }

  @Override
  public void showBindPhonePop() {

  }

  @Override
  public void selectRegisterMethod(int registerMethod) {

  }

  @Override
  public void showPopLoading() {

  }

  @Override
  public void hidePopwindow() {

  }

  @Override
  protected void setListener() {
    registerBtn.setOnClickListener(this);
    loginBtn.setOnClickListener(this);
    phoneRealNameRegister.setOnClickListener(this);//手机实名注册
  }

  @Override
  protected void processLogic() {
    userName.setTransformationMethod(new AllCapTransformationMethod());
    // A new random username is generated on every processLogic run and overwrites the field.
    String userNametext = Utils.getRandomUserNameOrPassword();
    userName.setText(userNametext);
    if (CallbackResultService.initResult != null) {
      // The password is pre-filled only when getRegAutoPwdCfg() is exactly 1. Any other value, or
      // a null initResult, leaves the field as the layout set it.
      if (CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
        String pswtext = Utils.getRandomUserNameOrPassword();
        password.setText(pswtext);
      }
    }
    if (CallbackResultService.initResult != null) {
      // The phone link is only ever made visible here, never hidden. With a config other than 1 it
      // keeps its layout visibility.
      boolean open = CallbackResultService.initResult.getPhoneLoginCfg() == 1 ? true : false;
      if (open) {
        phoneRealNameRegister.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void getExtraParams() {

  }

  @Override
  protected void onSingleClick(View v) {
    if (registerBtn == v) {
      long currTime = System.currentTimeMillis();
      // An ignored tap still moves the stamp, so steady tapping never fires. For example, taps at
      // 0, 600 and 1200 ms: the 600 tap is ignored and stored, and the 1200 tap is only 600 ms
      // later, so it is ignored too.
      if ((currTime - currClickTime) < 1000) {
        currClickTime = currTime;
        return;
      }
      currClickTime = currTime;
      // Username and password are sent as typed, while real name and ID number are trimmed. The
      // leading 4 and trailing true are passed unchanged.
      mPresenter.accountRealNameRegister(4, userName.getText().toString(), password.getText().toString(), realName.getText().toString().trim(),idNumber.getText().toString().trim(),true);
    } else if (loginBtn == v) {
      LoginActivity.recordLog(mActivity, 1);
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(AccountLoginFragment2.class, null);
      }
    }else if (phoneRealNameRegister==v) {
      LoginActivity.recordLog(mActivity, 4);
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(PhoneRealNameRegisterFragment.class, null);
      }
    }

  }

  @Override
  protected void onFastClick(View v) {

  }

  @Override
  public boolean onBackPressed() {
    if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
      int size = mActivity.getSupportFragmentManager().getFragments().size();
      LmGameLogger.d("getFragments size==" + size);
      // With more than one fragment in the manager, the base class handles back. With one or none,
      // the user is sent to LoginFragment and the press is consumed.
      if (size > 1) {
        return super.onBackPressed();
      }
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(LoginFragment.class, null);
      }
      return true;
    }
    // Reached when mActivity or its fragment list is null.
    finishFragment();
    return true;
  }

  @Override
  public void setPresenter(LoginContract.Presenter mPresenter) {
    this.mPresenter = mPresenter;
  }

  @Override
  public void showLoginSuccess() {
    // The result is reported first. The hosting activity is then finished, if the fragment is
    // still attached to one.
    mPresenter.callBackLoginResult();
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void showLoginSwitch(int loginSwitch) {

  }

  @Override
  public void showScreenShotSucc() {
    try {
      // The file name is whole seconds since the epoch, so two saves within the same second get
      // the same name.
      long seconds = System.currentTimeMillis() / 1000;
      Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
      ScreenShotUtils.saveBitmapForSdCard(mActivity, seconds + "", bitmap);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showTitle(String title) {

  }

  @Override
  public void showToast(String msg) {
    ToastUitl.ToastMessage(mActivity, msg);
  }

  @Override
  public void showLoading(String message) {
    if (mActivity == null) {
      return;
    }
    // The dialog is built once with the first message. Later calls only re-show it, so a new
    // message has no effect until dismissLoading clears the field.
    if (dialog == null) {
      dialog = DialogHelper.showProgress(mActivity, message, false);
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
      // The field is cleared even when dismiss throws, so the next showLoading builds a fresh
      // dialog with its own message.
      dialog = null;
    }
  }

  @Override
  public void showLastAccount(String lastAccout, String lastPsw) {

  }

  @Override
  public void setLoginEnabled(boolean isEnable) {

  }

  @Override
  public void setLoginSwitchLimit(boolean loginSwitchLimit) {

  }

  @Override
  public void showHistoryAccount(String userName, String password) {

  }

  @Override
  public void showFastRegisterAccount(String[] account) {

  }

  @Override
  public void showLoginNotice() {

  }

  @Override
  public void showForgetPop() {

  }

  @Override
  public void showPhoneEmpty() {

  }

  @Override
  public boolean screenshot() {
    return false;
  }


}
