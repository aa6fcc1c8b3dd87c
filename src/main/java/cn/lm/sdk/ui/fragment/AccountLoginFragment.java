/*
 * Drives the account-and-password login screen: it pre-fills the fields from the current session,
 * from a saved-accounts file or from arguments, checks the agreement box and passes a login
 * request to the presenter. The presenter answers through the LoginContract.View methods here,
 * such as loading, success, notice or real-name, and most of those end by reporting the result and
 * finishing the host activity. A drop-down of saved accounts is built once from USER.DAT and shown
 * in a PopupWindow that is created on the first tap. Session changes are written back on a
 * background thread to that file and to the user database.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.adapter.SelectItemAdapter;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.LoginNotice;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastTitle;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 账号登录的fragment
 */

public class AccountLoginFragment extends BaseFragment implements LoginContract.View {


    /**
     * 用户名
     */
    private EditText userName;
    /**
     * 用户密码
     */
    private EditText password;
    /**
     * 删除用户名
     */
    private ImageView clear;
    /**
     * 登录
     */
    private Button loginBtn;
    /**
     * 忘记密码
     */
    private TextView forgetPassword;

    /**
     * 快速注册
     */
    private TextView registerBtn;
    /**
     * 密码眼睛
     */
    private ImageView pass_eye;
    private TextView phoneLogin;
    private TextView agreement, privacyPolicy;
    private CheckBox acceptAgreement;
    /**
     * Assigned only through setPresenter; toLogin and the completion callbacks call it without a
     * null check, so setPresenter must have run before them.
     */
    private LoginContract.Presenter mPresenter;
    private RelativeLayout backRL;
    private Dialog dialog;
    /**
     * Time of the last accepted or ignored login tap, in milliseconds; used by toLogin to drop
     * repeated taps.
     */
    private long currClickTime = 0;
    private RelativeLayout userNameLayout;
    /**
     * List view holding the saved accounts, inflated in initPopuWindow; selectAccountInList
     * refuses to build the popup while this is null.
     */
    private View selectView;
    private String loginAccountTitleName = "账号登录";
    private String modfifyAccountName, modfifyPsw;
    /**
     * Created lazily on the first pull-down tap and then reused, so its width is fixed at the
     * first showing.
     */
    private PopupWindow selectPopupWindow;

    private ImageView pullImage;
    /**
     * 为 "1" 时隐藏返回按钮并清空已保存的密码
     */
    private String isShowBackBtn = "0";

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_account");
    }

    @Override
    protected void findViewById() {

        userName = findViewById("pb_login_account_username");
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = findViewById("pb_login_account_password");
        userNameLayout = findViewById("pb_login_account_username_layout");
        clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        phoneLogin = findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));
        pullImage = findViewById("jg_select_account");
        backRL = findViewById("jg_login_back_btn");
        forgetPassword = findViewById("pb_login_account_help");
        loginBtn = findViewById("pb_login_account_login");
        registerBtn = findViewById("tv_pb_switch_register");
        pass_eye = findViewById("pb_pass_eye");
        agreement = findViewById("pb_login_agreement");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created when the fragment attaches, before any view exists, so it is
        // available by the time the login button can be pressed.
        new LoginPresenter(this).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is absent, which is why processLogic
            // checks for null before comparing with "1".
            isShowBackBtn = getArguments().getString("is_show_back_btn");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * 检查用户协议是否接受
     */
    private boolean acceptAgreementValidation(boolean accepted) {

        // Returns the flag unchanged: true only when the agreement box is ticked.
        if (!accepted) {

            return false;
        }

        return true;
    }

    @Override
    protected void processLogic() {

        if (getArguments() != null) {
            modfifyAccountName = getArguments().getString("modfifyAccountName");
            modfifyPsw = getArguments().getString("modfifyPsw");
        }

        // The session's mobile number takes precedence over its user name; the saved password is
        // filled in either way when present.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
            userName.setText(CallbackResultService.mSession.mobile);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                password.setText(CallbackResultService.mSession.password);
            }
        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                password.setText(CallbackResultService.mSession.password);
            }
        }
        // A password passed in arguments overrides the one taken from the session.
        if (!TextUtils.isEmpty(modfifyPsw)) {
            password.setText(modfifyPsw);
        }

        // Runs after all pre-filling, so a "1" here clears the password even if modfifyPsw or the
        // session supplied one, and it also blanks the stored session password before syncing it
        // to disk and database.
        if (isShowBackBtn != null && isShowBackBtn.equals("1")) {
            // 隐藏返回按钮，清空密码并同步到本地保存的账号
            backRL.setVisibility(View.GONE);
            password.setText("");
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.password = "";
                syncSession(CallbackResultService.mSession);
            }
        }

        // Only the list content is prepared here; the popup itself waits until a tap because
        // userNameLayout has no width before layout.
        initPopuWindow(mActivity);
    }

    /**
     * 初始化PopuWindow
     */
    private void initPopuWindow(final Activity activity) {

        final String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + fileName);
        // The list is read once, so accounts saved later in this screen do not appear until the
        // fragment is rebuilt.
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
        LmGameLogger.d("users=" + users);

        selectView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "lmsdk_login_select"), null);
        final ListView lv = selectView.findViewById(ResourceUtil.getId(activity, "pb_login_select_list_view"));
        SelectItemAdapter adapter = new SelectItemAdapter(activity, users);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = users.get(position);
                String username = userInfo.getUserName();
                // A saved phone number is shown in place of the user name; toLogin maps it back to
                // the user name before logging in.
                if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null) {
                    username = userInfo.getPhone();
                }
                String userPassword = userInfo.getUserPassword();

                userName.setText(username);
                password.setText(userPassword);
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });

    }

    /**
     * 保存账号数据
     */
    private void saveUserDataSdkcard(Session session) {
        // Nothing is written unless external storage is mounted, so the saved-accounts file can
        // lag behind the database.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        UserInfo mUserInfo = new UserInfo(session.userName, session.password);
        mUserInfo.setPhone(session.mobile);
        String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + fileName);
        UserFileUtil.getInstance(fileName).saveUser(mUserInfo, mActivity);
    }

    @Override
    protected void onFastClick(View view) {

    }

    @Override
    protected void onSingleClick(View v) {

        // Each branch compares the tapped view by identity with the fields bound in findViewById;
        // only views registered in setListener can reach here.
        if (loginBtn == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();

        } else if (registerBtn == v) {
            // A registration UI setting of 1 opens the real-name registration screen; any other
            // value, or no init result, opens the plain registration screen.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
                }
            } else {
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(AccountRegisterFragment.class, null, 3);
                }
            }

        } else if (pass_eye == v) {
            // isOpen tracks whether the password is currently shown in clear text; each tap flips
            // it together with the eye icon and the transformation method.
            if (!isOpen) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;

            } else {
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
            }

        } else if (phoneLogin == v) {
            // Both this link and the back button lead to the phone login screen with the same log
            // code and jump argument.
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null, 2);
            }
        } else if (agreement == v) {
            // The agreement page opens only when the init result carries a non-empty URL;
            // otherwise a failure toast is shown.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }
        } else if (privacyPolicy == v) {
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取隐私协议失败");
            }
        } else if (clear == v) {
            if (userName != null) {
                userName.setText("");// 清空用户名输入框的内容

            }
        } else if (pullImage == v) {
            //拉出下拉列表
            selectAccountInList(mActivity);
        } else if (backRL == v) {
            LoginActivity.recordLog(mActivity, 1);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null, 2);
            }
        } else if (forgetPassword == v) {
            LoginActivity.recordLog(mActivity, 5);
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(LoginForgetPswFragment.class, null);
            }
        }
    }

    @Override
    protected void setListener() {

        clear.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        pass_eye.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        backRL.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    /**
     * False means the password is masked; the field starts masked and this starts false to match.
     */
    boolean isOpen = false;

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    /**
     * 登录接口
     */
    public void toLogin() {

        // Debounce: a tap less than 1000 ms after the previous one is dropped and still moves the
        // timestamp. With taps at 0, 600 and 1500 ms, the 600 tap is dropped, and the 1500 tap is
        // dropped too, because 1500 − 600 = 900 < 1000.
        long currTime = System.currentTimeMillis();
        if (currTime - currClickTime < 1000) {
            currClickTime = currTime;
            return;
        }
        currClickTime = currTime;

        String pswString = password.getText().toString();

        String adUserName = userName.getText().toString();
        // If the typed text equals a saved account's phone number, that account's user name is
        // sent instead; the loop does not stop early, so the last match wins.
        UserInfoList userList = FileUtil.getUserNewList(mActivity);
        if (userList != null) {
            List<UserInfo> usersList = userList.getUserInfos();
            for (UserInfo userInfo : usersList) {
                if (userName.getText().toString().equals(userInfo.getPhone())) {
                    adUserName = userInfo.getUserName();
                }
            }
        }
        // The first argument 0 is passed to the presenter as the login type for this screen.
        mPresenter.login(0, adUserName, pswString);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showHistoryAccount(String account, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // from_type 0 tells the real-name screen it was opened from this login flow.
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) return;

        // An existing dialog is reused and keeps its first message; dismissLoading nulls it so
        // that the next call builds a fresh one with the new text.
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
            // Cleared in finally so that a failed dismiss still leaves no stale dialog for
            // showLoading to reuse.
            dialog = null;
        }
    }

    @Override
    public void showLoginSuccess() {
        // The banner shows the mobile number if the session has one, otherwise the user name.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession.mobile != null) {
            String userName = CallbackResultService.mSession.mobile.substring(0, 9) + "...";
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userName);
        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            // Names over nine characters are cut: a 12-character name shows its first nine
            // characters followed by "...", while a 9-character name is shown whole.
            if (CallbackResultService.mSession.userName.length() > 9) {
                String userName = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userName);
            } else {
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
            }
        }
        // The result is reported to the presenter before the host activity is finished, so the
        // callback runs while the activity is still alive.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showToast(String msg) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLastAccount(String account, String password) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void hidePopwindow() {
    }

    /**
     * 弹出所选择的账号列表的PopWindow
     */
    public void selectAccountInList(final Context context) {
        // Once the popup exists, a tap toggles it: a showing popup is dismissed and a hidden one
        // is shown again under the user name row.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {

            if (selectView == null) {
                return;
            }
            // Sized to the user name row's current width and made focusable, so a tap outside
            // dismisses it.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
            // Also covers outside-tap dismissals that do not pass through this method, so the
            // arrow always returns to the down icon.
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
            selectPopupWindow.showAsDropDown(userNameLayout);
        }
    }

    @Override
    public void showTitle(String title) {

    }

    public void syncSession(final Session session) {
        // Runs off the main thread. It writes the saved-accounts file first and then updates the
        // database with the same session object, which the caller may still change.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase udb = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                udb.update(session);

            }
        });
    }

    @Override
    public void completeBindPhone() {
        // Phone binding ends the flow just as a successful login does: report the result, then
        // close the activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginNotice() {
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            // The notice view is logged with the notice id and the session id, or "0" when there
            // is no session yet.
            ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");
            LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
            // The dialog cannot be cancelled, so confirming or closing it is the only way out, and
            // both finish the activity.
            TipsDialog dialogNoCancel = DialogHelper.showTipsOnlyNoCancel(mActivity, loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
            dialogNoCancel.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    mActivity.finish();
                }
            });
            dialogNoCancel.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void completeRealName() {
        // Real-name completion also ends the login flow: report the result, then close the
        // activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void selectRegisterMethod(int type) {
    }

    @Override
    public void showPopLoading() {
    }
}
