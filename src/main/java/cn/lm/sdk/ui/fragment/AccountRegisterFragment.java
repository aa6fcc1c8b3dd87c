/*
 * Plain account registration screen that serves as a LoginContract view. The user types a username
 * and password, or taps fast register to get random ones. On either path the agreement checkbox
 * must be ticked before toLogin sends the credentials, debounced, to the presenter. Other taps
 * open the user agreement or privacy policy in a web view, toggle password visibility, clear the
 * username, or jump to phone login, account login or real-name registration through
 * mFragmentCallBack. The presenter answers through the view callbacks: completion callbacks finish
 * the activity, and showRealNamePop and showScreenShotSucc jump to follow-up screens.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

public class AccountRegisterFragment extends BaseFragment implements LoginContract.View {

  public static AccountRegisterFragment newInstance() {
    return new AccountRegisterFragment();
  }

  private EditText userName, password;
  private TextView agreement, phoneLogin, accoutLogin;
  private TextView privacyPolicy;
  private Button registerBtn, fastRegisterBtn;
  private CheckBox acceptAgreement;
  private Dialog dialog;
  private String dialogTitleName = "账号注册";
  private RelativeLayout backBtn;
  private ImageView clear, pass_eye;
  /**
   * Hold the last generated fast-register credentials. autoPassword keeps its previous value when
   * the config does not ask for a password.
   */
  private String autoPassword, autoUserName;

  private LoginContract.Presenter mPresenter;
  /**
   * Shared by both register buttons through toLogin. A fast register within a second of a normal
   * register is therefore ignored as well.
   */
  private long currClickTime = 0L;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs on each attach, so every attach builds a new LoginPresenter. mPresenter is filled only
    // through setPresenter.
    new LoginPresenter(this).start();
  }

  @Override
  protected void loadViewLayout() {
    setContentView("jgsdk_register_account");

  }

  @Override
  protected void findViewById() {
    userName = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
    userName.setTransformationMethod(new AllCapTransformationMethod());
    password = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));
    phoneLogin = findViewById("tv_pb_switch_phone_login");//手机登录
    // Every view wired in setListener must be found here. Otherwise setListener throws on the null
    // field.
    accoutLogin = findViewById("pb_login_account_register");
    registerBtn = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));
    clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
    backBtn = findViewById("jg_login_back_btn");
    fastRegisterBtn = findViewById(ResourceUtil.getId(mActivity, "btn_pb_fast_register"));
    pass_eye = findViewById("pb_pass_eye");
    acceptAgreement = findViewById("pb_login_acceptAgreement");
    agreement = findViewById("pb_login_agreement");
    privacyPolicy = findViewById("tv_pb_login_privacy_policy");

  }

  @Override
  public boolean agreementIsChecked() {
    // Always returns false. The register branches read acceptAgreement directly instead.
    return false;
  }

  @Override
  public void completeRealName() {
    // Real-name completion and phone-bind completion behave the same: report the result to the
    // presenter, then close the hosting activity if there is one.
    mPresenter.callBackLoginResult();
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void showRealNamePop(boolean isRegister) {
    Bundle bundle = new Bundle();
    // isRegister is passed as from_type 1 when true and 0 when false.
    bundle.putInt("from_type", isRegister ? 1 : 0);
    if (mFragmentCallBack != null) {
      mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }
  }

  @Override
  public void completeBindPhone() {
    mPresenter.callBackLoginResult();
    if (getActivity() != null) {
      getActivity().finish();
    }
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
    accoutLogin.setOnClickListener(this);
    clear.setOnClickListener(this);
    agreement.setOnClickListener(this);
    privacyPolicy.setOnClickListener(this);
    backBtn.setOnClickListener(this);
    fastRegisterBtn.setOnClickListener(this);
    pass_eye.setOnClickListener(this);
    phoneLogin.setOnClickListener(this);
  }

  @Override
  public void setPresenter(LoginContract.Presenter mPresenter) {
    this.mPresenter = mPresenter;
  }

  @Override
  protected void processLogic() {

  }

  @Override
  protected void getExtraParams() {

  }

  @Override
  protected void onSingleClick(View v) {
    if (registerBtn == v) {
      // Nothing is sent unless the checkbox is ticked. Otherwise the toast asks the user to accept
      // both documents.
      boolean isChecked = acceptAgreement.isChecked();
      if (!acceptAgreementValidation(isChecked)) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
        return;
      } else {
        toLogin();
      }
    } else if (clear == v) {
      if (userName != null) {
        userName.setText("");
      }
    } else if (agreement == v) {
      // Both initResult and a non-empty agreement URL are required. Otherwise a failure toast is
      // shown and no activity starts.
      if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
        LoginActivity.recordLog(mActivity, 7);
        Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
        intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
        // 1 用户协议
        intent.putExtra("flag", 1);
        startActivity(intent);
      } else {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
      }
    } else if (privacyPolicy == v) {
      if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
        Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
        intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
        // The privacy page passes the same flag value 1 as the user agreement, and records no log.
        intent.putExtra("flag", 1);
        startActivity(intent);
      } else {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
      }
    } else if (backBtn == v) {
      // getRegUiCfg() equal to 1 routes back to real-name registration. Any other value, or no
      // init result, routes to account login with the extra argument 3.
      if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
        LoginActivity.recordLog(mActivity, 2);
        if (mFragmentCallBack != null) {
          mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
        }
      } else {
        LoginActivity.recordLog(mActivity, 1);
        if (mFragmentCallBack != null) {
          mFragmentCallBack.jump(AccountLoginFragment.class, null, 3);
        }
      }
    } else if (fastRegisterBtn == v) {
      boolean isChecked = acceptAgreement.isChecked();
      if (!acceptAgreementValidation(isChecked)) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
        return;
      }
      // The username is always replaced with a random one. The password is replaced only when
      // getRegAutoPwdCfg() is 1; otherwise whatever the user typed is sent.
      autoUserName = Utils.getRandomUserNameOrPassword();
      userName.setText(autoUserName);
      if (CallbackResultService.initResult != null) {
        if (CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
          autoPassword = Utils.getRandomUserNameOrPassword();
          password.setText(autoPassword);
        }
      }
      // Still subject to the toLogin debounce.
      toLogin();
    } else if (pass_eye == v) {
      // isOpen starts false, so the first tap shows the password as plain text with the show icon,
      // and the next tap masks it again.
      isOpen = !isOpen;
      if (isOpen) {
        pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      } else {
        pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }
    } else if (phoneLogin == v) {
      // 切换到手机登录界面
      LoginActivity.recordLog(mActivity, 1);
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(PhoneLoginFragment.class, null, 2);
      }
    } else if (accoutLogin == v) {// 切换到账号登录界面
      LoginActivity.recordLog(mActivity, 2);
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(AccountLoginFragment.class, null, 2);
      }
    }
  }

  /**
   * Toggled only by the pass_eye branch.
   */
  boolean isOpen = false;

  /**
   * Returns isChecked unchanged. Both register branches call it.
   */
  private boolean acceptAgreementValidation(boolean isChecked) {
    if (!isChecked) {
      return false;
    }
    return true;
  }

  @Override
  protected void onFastClick(View v) {

  }

  @Override
  public void showLoginSuccess() {

  }

  @Override
  public void showLoginSwitch(int loginSwitch) {

  }

  @Override
  public void showScreenShotSucc() {
    try {
      Bundle bundle = new Bundle();
      // No image is captured here. The trimmed username and password are passed as userName and
      // psw to AccountSavePswFragment, and any exception is printed and swallowed.
      bundle.putString("userName", userName.getText().toString().trim());
      bundle.putString("psw", password.getText().toString().trim());
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(AccountSavePswFragment.class, bundle);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showTitle(String title) {

  }

  @Override
  public void showToast(String msg) {
    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
  }



  @Override
  public void showLoading(String message) {
    if (mActivity == null) {
      return;
    }
    // The dialog is built once with the first message. Later calls only re-show it until
    // dismissLoading clears the field.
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

  public void toLogin() {
    long currTime = System.currentTimeMillis();
    // A tap within 1000 ms of the previous one is ignored but still moves the stamp. For example,
    // calls at 0, 600 and 1200 ms after a sent one are all ignored.
    if ((currTime - currClickTime) < 1000) {
      currClickTime = currTime;
      return;
    }
    currClickTime = currTime;
    // Both fields are trimmed here. The constants 1, 0 and true are passed unchanged.
    mPresenter.accoutRegister(1, 0, userName.getText().toString().trim(), password.getText().toString().trim(), true);
  }

  @Override
  public boolean onBackPressed() {
    if (mActivity != null && mActivity.getSupportFragmentManager().getFragments() != null) {
      int size = mActivity.getSupportFragmentManager().getFragments().size();
      LmGameLogger.d("size==" + size);
      // With more than one fragment in the manager, the base class handles back. With one or none,
      // the user goes to AccountLoginFragment with argument 2 and the press is consumed.
      if (size > 1) {
        return super.onBackPressed();
      }
      if (mFragmentCallBack != null) {
        mFragmentCallBack.jump(AccountLoginFragment.class, null, 2);
      }
      return true;
    }
    // Reached when mActivity or its fragment list is null.
    finishFragment();
    return true;
  }

  @Override
  public boolean screenshot() {
    return false;
  }


}
