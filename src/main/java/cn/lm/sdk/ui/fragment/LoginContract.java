package cn.lm.sdk.ui.fragment;

import android.content.Context;

import cn.lm.sdk.ui.fragment.view.BaseView;

import java.util.HashMap;

public interface LoginContract {

  interface Presenter extends BasePresenter {
    int PHONE = 1, ACCOUT = 2, FAST_REGISTER = 3;

    void getCode(int type, String phoneNumber);

    /**
     * phone login: etc : phone register, bind phone, forget password verifyCode
     */
    <T extends Boolean> T getCode(int type, String phoneNumber, Class<? extends Boolean> verifyCode);

    void phoneLoginAuth(String phoneNumber, String verifyCode);

    /**
     * phone register
     */
    void phoneRegister(int type, String mobile, String code, boolean agreeAgreement);

    /**
     * phone login, accout login
     */
    void login(int type, String account, String password);

    void bindPhone(String phoneNumber, String verifyCode);

    void login(int type, String account, String password, boolean agreeAgreement);

    void phoneLogin(int type, String phoneNumber, String verifyCode);

    /**
     * accout register
     */
    void accoutRegister(int acctType, int registerMethod, String loginAccount, String loginPassword,
        boolean agreeAgreement);


    /**
     * submit realName
     */
    void submitRealName(int type, String realName, String idNumber);

    void callBackLoginResult();

    /**
     * phone registering
     */
    void phoneRealNameRegister(int type, String phoneNumber, String verifyCode, String realName,
        String idNumber, boolean agreeAgreenment);

    /**
     * accout registering
     */

    void accountRealNameRegister(int type, String account, String password, String realName,
        String idNumber, boolean agreeAgreenment);

    /**
     * third-party login (AccountThirdlyLogin): the channel's result code and its login data
     */
    void otherLogin(int retCode, HashMap<String, String> map);

  }

  interface View extends BaseView<Presenter> {

    void showLoading(String message);

    void dismissLoading();

    /**
     * show loading PopupWindow
     */
    void showPopLoading();

    /**
     * show phone number is empty
     */
    void showPhoneEmpty();

    /**
     * hide popupWindow
     */

    void hidePopwindow();

    /**
     * select register method
     */
    void selectRegisterMethod(int index);

    /**
     * check is selected agreement button
     */
    boolean agreementIsChecked();

    /**
     * show realName Popwindow
     */

    void showRealNamePop(boolean isRegister);

    /**
     * realName have completed
     */

    void completeRealName();

    void setLoginSwitchLimit(boolean limit);

    /**
     * load history login history account and password.
     */
    void showHistoryAccount(String account, String password);

    /**
     * load the last register account and password
     */
    void showLastAccount(String account, String password);

    /**
     * show the most recent registered accounts
     */
    void showFastRegisterAccount(String[] accounts);

    /**
     * set accountLogin button is enabled.
     */
    void setLoginEnabled(boolean isLoginEnable);

    void showTitle(String title);

    void showScreenShotSucc();

    boolean screenshot();

    void showLoginSwitch(int switchTo);

    void showLoginNotice();

    Context getContext();

    /**
     * show BindPhone Popwindow
     */

    void showBindPhonePop();


    /**
     * show Forget Password Popwindow
     */
    void showForgetPop();

    void showLoginSuccess();

    void showCodeCountdown();

    void completeBindPhone();

    void showToast(String msg);

  }

}
