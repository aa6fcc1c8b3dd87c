/*
 * Shows an account-and-password login screen inside the SDK's login activity and hands the typed
 * credentials to a LoginPresenter through the LoginContract.View interface. onAttach creates and
 * starts a presenter bound to this view, and mPresenter is filled only through setPresenter, which
 * every login and completion path needs. processLogic prefills the fields from the shared
 * CallbackResultService session and builds a drop-down of accounts read from the USER.DAT file.
 * Taps arrive in onSingleClick and either jump to sibling fragments through mFragmentCallBack,
 * open agreement pages in a web view, or call toLogin. The presenter answers through the view
 * callbacks, several of which report the result and finish the host activity.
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

public class AccountLoginFragment2 extends BaseFragment implements LoginContract.View {
    private EditText userName;
    private EditText password;
    private RelativeLayout userNameLayout;
    private ImageView clear;
    private TextView phoneLogin;
    private ImageView pullImage;
    private TextView forgetPassword;
    private ImageView pass_eye;
    private Button loginBtn;
    private TextView registerBtn;
    /**
     * Progress dialog is created lazily by showLoading. dismissLoading always sets it back to
     * null, so the next showLoading builds a new one with its new message.
     */
    private Dialog dialog;//菊花

    /**
     * Time in milliseconds of the last login tap, used by toLogin to drop taps less than 1000 ms
     * apart. Starting at 0 lets the first tap through.
     */
    private long currClickTime = 0;
    //logo信息
    private TextView mLogoConfigTv;

    private LoginContract.Presenter mPresenter;
    /**
     * Read from the fragment arguments in processLogic. Of the two, only modfifyPsw is used to
     * fill a field.
     */
    private String modfifyAccountName, modfifyPsw;
    private TextView agreement;//用户协议
    private CheckBox acceptAgreement;

    //底部用户协议和隐私政策
    private TextView privacyPolicy;

    /**
     * Built on the first tap of the pull arrow in selectAccountInList and reused after that. Its
     * content, selectView, is inflated in initPopuWindow.
     */
    private PopupWindow selectPopupWindow;
    private View selectView;

    private String loginAccountTitleName = "账号登录";

    /**
     * The value "1" clears the remembered password in processLogic. It becomes null if the
     * arguments exist but lack the key, which is why processLogic checks for null first.
     */
    private String isShowBackBtn = "0";


    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_account2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isShowBackBtn = bundle.getString("is_show_back_btn");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViewById() {


        userName = findViewById("pb_login_account_username");
        //修改默认显示大写字母
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = findViewById("pb_login_account_password");

        userNameLayout = findViewById("pb_login_account_username_layout");


        clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
        phoneLogin = findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));

        pullImage = findViewById("jg_select_account");
        forgetPassword = findViewById("pb_login_account_help");//忘记密码

        loginBtn = findViewById("pb_login_account_login");

        registerBtn = findViewById("tv_pb_switch_register");

        pass_eye = findViewById("pb_pass_eye");

        agreement = findViewById("pb_login_agreement");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void setListener() {
        clear.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);

        pass_eye.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
        pullImage.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is created each time the fragment attaches.
        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {
        if (getArguments() != null) {
            modfifyAccountName = getArguments().getString("modfifyAccountName");
            modfifyPsw = getArguments().getString("modfifyPsw");
        }

        //回填用户名和密码，优先走手机号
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



        // Later writes win. A non-empty session password set on the next statement replaces
        // modfifyPsw. So with modfifyPsw "a1" and session password "b2", the field ends as "b2".
        if (!TextUtils.isEmpty(modfifyPsw)) {
            password.setText(modfifyPsw);
        }
        if (CallbackResultService.mSession != null
                && !TextUtils.isEmpty(CallbackResultService.mSession.password))
            password.setText(CallbackResultService.mSession.password);

        // When "1", the field is emptied and the session's password is blanked. syncSession then
        // writes that blank password to USER.DAT and the database, so later prefills find no
        // password.
        if (isShowBackBtn != null) {
            if (isShowBackBtn.equals("1")) {
                password.setText("");
                if (CallbackResultService.mSession != null) {
                    CallbackResultService.mSession.password = "";
                    syncSession(CallbackResultService.mSession);
                }
            }
        }

        // The saved-account list is read once here. Accounts saved later do not appear in this
        // popup until the fragment runs processLogic again.
        initPopuWindow(mActivity);
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // The agreement box must be checked before toLogin runs. Otherwise a toast is shown and
        // nothing is sent.
        if (loginBtn == v) {
            //验证是否勾选同意协议
            boolean flag = acceptAgreementValidation(acceptAgreement.isChecked());
            if (!flag) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }

            toLogin();
        } else if (registerBtn == v) {
            // A register UI setting of 1 chooses the real-name registration page. Any other value,
            // or a missing init result, uses the normal one. Both branches log event 2 first.
            if (CallbackResultService.initResult != null
                    && CallbackResultService.initResult.getRegUiCfg() == 1) {//实名认证页面
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
            }else {//普通注册页面
                LoginActivity.recordLog(mActivity, 2);
                if (mFragmentCallBack != null) mFragmentCallBack.jump(AccountRegisterFragment2.class, null);
            }

        } else if (pass_eye == v){
            //切换密码的明文/密文显示
            if (isOpen == true) {
                // isOpen true means the password is currently shown as plain text. Each tap flips
                // it, swapping both the transformation method and the eye icon.
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen = false;
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
            }
        }else if (forgetPassword == v){//忘记密码
            LoginActivity.recordLog(mActivity, 5);
            if (mFragmentCallBack != null) mFragmentCallBack.jump(LoginForgetPswFragment2.class, null);
        }else if (phoneLogin == v){
            LoginActivity.recordLog(mActivity, 1);
            //手机登录页面
            if (mFragmentCallBack != null) mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
        }else if (agreement == v){//查看用户协议
            // The agreement URL comes from the init result. If the result is missing or the URL is
            // empty, a toast replaces the web view. The URL and flag 1 travel as intent extras.
            if (CallbackResultService.initResult != null
                    && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "获取网络协议失败");
            }

        }else if (privacyPolicy == v){//查看隐私协议
            // Same pattern as the agreement link, using the policy URL and no log event.
            if (CallbackResultService.initResult != null
                    && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                        .show(3000, "获取隐私协议失败");
            }

        }else if(clear == v){//清除账号输入框
            if(userName!=null){
                userName.setText("");
            }
        }else if(pullImage == v){
            selectAccountInList(mActivity);
        }
    }

    /**
     * 验证是否勾选同意协议
     * @param isChecked
     */
    private boolean acceptAgreementValidation(boolean isChecked){
        // Returns its argument unchanged.
        if (isChecked) {
            return true;
        }else {
            return false;
        }

    }

    /**
     * 初始化账号选择UI
     * @param context
     */
    private void initPopuWindow(Activity context){
        // The same INFO_DIR plus "USER.DAT" path that saveUserDataSdkcard writes to.
        String sdparent = FileUtil.INFO_DIR;
        //USER文件路径
        String fileName=sdparent+"USER.DAT";
        LmGameLogger.d("fileName="+fileName);

        //获取已保存的账号列表
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
        LmGameLogger.d("users="+users);

        selectView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"lmsdk_login_select"), null);
        ListView listView = selectView.findViewById(ResourceUtil.getId(context,"pb_login_select_list_view"));
        SelectItemAdapter adapter=new SelectItemAdapter(context,users);
        listView.setAdapter(adapter);
        // The list index maps directly into users, because the adapter was built from the same
        // list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo=users.get(position);
                String userName0=userInfo.getUserName();//账号
                String mobile=userInfo.getPhone();//手机号码
                String pwd=userInfo.getUserPassword();//密码
                String account = mobile;

                // Prefers the phone number as the account to show. It falls back to the user name
                // when the phone is empty or null. For example, phone "" and name "abc" fill
                // "abc". The stored password fills the password field, and then the popup closes.
                if (TextUtils.isEmpty(userInfo.getPhone()) || userInfo.getPhone() == null){
                    account =userName0;
                }

                userName.setText(account);
                password.setText(pwd);

                if(selectPopupWindow!=null&&selectPopupWindow.isShowing()){
                    selectPopupWindow.dismiss();
                }

            }
        });

    }

    /**
     * 保存用户信息到SDcard
     *
     */
    private void saveUserDataSdkcard(Session mSession) {

        // Saving is skipped unless the external storage state string is "mounted".
        if(!Environment.getExternalStorageState().equals("mounted")){
            return;
        }
        // The record pairs the session's name and password with its mobile, which the drop-down
        // list later shows in preference to the name.
        final UserInfo userInfo=new UserInfo(mSession.userName, mSession.password);
        userInfo.setPhone(mSession.mobile);
        String sdcardPath =  FileUtil.INFO_DIR;
        String fileName= sdcardPath+"USER.DAT";
        LmGameLogger.d("保存到="+fileName);
        UserFileUtil.getInstance(fileName).saveUser(userInfo, mActivity);

    }
    /**
     * Runs on a ThreadManager worker, so callers return before the write ends. It writes USER.DAT
     * first, then updates UserDataBase with the same session.
     */
    public void syncSession(final Session session) {
        ThreadManager threadManager = ThreadManager.getInstance();
        //同步session操作
        threadManager.execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase db = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                db.update(session);
            }
        });
    }

    @Override
    public void completeRealName() {
        // The result is reported through the presenter before the activity closes. The null check
        // covers a fragment that is no longer attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, consuming the back press even when no callback is set. With a
        // callback, back leads to the phone login page.
        if (mFragmentCallBack != null)
            mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
        return true;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(String toast) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, toast);
    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void showLoginSuccess() {
        //提示：正在登录
        if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
            String mobile = CallbackResultService.mSession.mobile.substring(0, 9) + "...";

            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + mobile);

        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {

            String userName = CallbackResultService.mSession.userName;
            if (CallbackResultService.mSession.userName.length() > 9) {
                userName = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userName);
            } else {
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
            }
        }

        // After the banner, the presenter reports the login and the host activity closes, the same
        // ending as completeRealName and completeBindPhone.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void dismissLoading() {
        // Errors from dismiss are only printed. The finally block clears the field in every case.
        try {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    @Override
    public void showForgetPop() {
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) return;
        // An existing, undismissed dialog is reshown as is, so msg only applies when a new dialog
        // is created.
        if (dialog == null) dialog = DialogHelper.showProgress(mActivity, msg, false);
        dialog.show();
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        // from_type 0 is handed to the real-name page. The isRegister argument is not used here.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type",0);
        if (mFragmentCallBack != null) mFragmentCallBack.jump(RealNameFragment.class, bundle);



    }

    @Override
    public void selectRegisterMethod(int registerMethod) {

    }

    @Override
    public void showLastAccount(String username, String password) {

    }
    @Override
    public void showHistoryAccount(String username, String password) {

    }

    @Override
    public void showLoginNotice() {
        // Runs only when the init result carries a login notice. It logs type 0 with the notice
        // id, and with the session id or "0" when there is no session.
        if(CallbackResultService.initResult!=null
                && CallbackResultService.initResult.getLoginNotice()!=null){
            //发送日志
            ApiClient.getInstance(mActivity).sendNoticeLog(0
                    , CallbackResultService.initResult.getLoginNotice().getId()
                    ,CallbackResultService.mSession!=null?CallbackResultService.mSession.sessionId:"0");
            LoginNotice mLoginNotice=CallbackResultService.initResult.getLoginNotice();
            // The dialog has no cancel action. Confirming or closing it both finish the host
            // activity.
            final TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity, mLoginNotice.getTitle(), mLoginNotice.getContent(), "好的, 我知道了");
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    mActivity.finish();
                }
            });
            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    mActivity.finish();
                }
            });
        }
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showLoginSwitch(int type) {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showBindPhonePop() {

    }
    @Override
    public void completeBindPhone() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public boolean screenshot() {
        // Always false here.
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean agreementIsChecked() {
        // Always returns false, whatever the checkbox state. The login tap reads acceptAgreement
        // directly instead.
        return false;
    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    /**
     * 点击按钮选择历史登录账号
     * @param context
     */
    public void selectAccountInList(Context context){
        // Toggles an existing popup. If it is shown, it is dismissed with the arrow pointing down.
        // If it is hidden, it is shown below the account field with the arrow up.
        if(null!=selectPopupWindow){//已存在
            if(selectPopupWindow.isShowing()){
                pullImage.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_down"));
                selectPopupWindow.dismiss();

            }else{
                pullImage.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }else{//不存在，创建
            // A null selectView means initPopuWindow has not run yet, so the tap does nothing.
            if(null==selectView){
                return;
            }
            // The width is taken from the laid-out account field at the first open, and later
            // opens reuse that width.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"lmsdk_login_select_bg")));
            // Resets the arrow however the popup is closed, including by picking a list item.
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {//消失
                    pullImage.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_down"));
                }
            });
            pullImage.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_up"));
            selectPopupWindow.showAsDropDown(userNameLayout);
        }
    }

    @Override
    public void hidePopwindow() {

    }


    /**
     * 执行账号登录
     */
    public void toLogin() {
        //防止1秒内重复点击
        long currTime = System.currentTimeMillis();
        // A blocked tap also moves the timestamp, so a steady stream of taps stays blocked. With
        // taps at t, t+800 and t+1600 ms, only the first passes, because each gap is under 1000.
        if ((currTime - currClickTime) < 1000) {
            currClickTime = currTime;
            return;
        }
        currClickTime = currTime;
        String userInputName = userName.getText().toString();
        //是否有关联的手机号
        UserInfoList userInfoList = FileUtil.getUserNewList(mActivity);
        if (userInfoList != null) {
            for (UserInfo info : userInfoList.getUserInfos()) {
                if (info.getPhone().equals(userName.getText().toString())) {
                    //输入的是手机号则使用对应的账号
                    userInputName = info.getUserName();
                }
            }
        }

        // Login type 0 is sent with the password exactly as typed.
        mPresenter.login(0, userInputName, password.getText().toString());
    }

    /**
     * Starts false, matching the password field's initial hidden state, and is flipped by the eye
     * button.
     */
    boolean isOpen = false;

}
