/*
 * Runs a quick-login screen for saved accounts. The user name and password fields are prefilled
 * from the current session, and a drop-down lists accounts read from a local user file. Login is
 * allowed only after the agreement checkbox is ticked. The request goes to the LoginContract
 * presenter, which reports back through the view methods here. The success, real-name and
 * bind-phone callbacks each pass the result on and then close the host activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.adapter.SelectItemAdapter;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.LoginNotice;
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

public class FastLoginFragment3 extends BaseFragment implements LoginContract.View {

    /**
     * Assigned only in setPresenter. toLogin and the completion callbacks call it, so it must be
     * set before they run.
     */
    private LoginContract.Presenter mPresenter;

    private TextView phoneLogin;
    private Button loginBtn;
    private ImageView pullImage;
    /**
     * Progress dialog, created lazily in showLoading. dismissLoading sets it back to null so that
     * the next showLoading builds a new dialog with its own message.
     */
    private  Dialog dialog;

    private TextView userName;
    private TextView password;
    private RelativeLayout userNameLayout;
    /**
     * Built on the first selectAccount call rather than in initPopuWindow, so its width comes from
     * userNameLayout as it measures at that first click.
     */
    private PopupWindow selectPopupWindow;
    /**
     * List content inflated by initPopuWindow. selectAccount does nothing while this is still
     * null.
     */
    private View selectView;


    private TextView agreement;

    private CheckBox acceptAgreement;

    private TextView privacyPolicy;

    /**
     * Time of the last login click, used by the 1000 ms debounce in toLogin.
     */
    private long currClickTime = 0;

    private String dialogTitleName = "快速登录";

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_fast_login_list_account3");
    }

    @Override
    protected void findViewById() {
        userName = findViewById("pb_login_account_username");
        // A transformation method changes only the displayed text. getText(), which toLogin reads,
        // still returns what was typed.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = findViewById("pb_login_account_password");
        userNameLayout = findViewById("pb_login_account_username_layout");
        loginBtn = findViewById("pb_login_account_login");
        pullImage = findViewById("pb_login_account_select");
        phoneLogin = findViewById("tv_pb_switch_phone_login");

        agreement = findViewById("pb_login_agreement");
        acceptAgreement = findViewById("pb_login_acceptAgreement");
        privacyPolicy = findViewById("tv_pb_login_privacy_policy");
    }

    @Override
    protected void setListener() {
        phoneLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The saved-account list is prepared before the fields are filled, so the drop-down
        // content does not depend on the session.
        initPopuWindow(mActivity);

        // With a session, the user name is shown first. If the session also has a non-empty
        // mobile, the mobile replaces it and gets the phone icon.
        if (CallbackResultService.mSession != null) {
            userName.setText(CallbackResultService.mSession.userName);
            if(TextUtils.isEmpty(CallbackResultService.mSession.mobile)||CallbackResultService.mSession==null||CallbackResultService.mSession.mobile==null){

            }else {
                userName.setText(CallbackResultService.mSession.mobile);
                int jgsdk_mj_phone_login_icon = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                Drawable drawable = mActivity.getDrawable(jgsdk_mj_phone_login_icon);

                userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
            }
            // The session password is shown whichever identifier ended up in the user name field.
            password.setText(CallbackResultService.mSession.password);

        }

    }

    /**
     * Returns the checkbox state unchanged: true when ticked, false otherwise.
     */
    private boolean acceptAgreementValidation(boolean isChecked) {

        if (isChecked == false) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Loads saved users from USER.DAT under FileUtil.INFO_DIR and binds them to the list in the
     * popup view. The PopupWindow itself is created later, in selectAccount.
     */
    private void initPopuWindow(Activity mContext) {
        String filename = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + filename);
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(filename).getUsers();
        LmGameLogger.d("users=" + users);
        selectView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "lmsdk_login_select"), null);

        ListView listView = selectView.findViewById(ResourceUtil.getId(mContext, "pb_login_select_list_view"));

        listView.setAdapter(new SelectItemAdapter(mContext, users));
        // On a pick, a non-empty phone is preferred over the user name and gets the phone icon.
        // Otherwise the user icon is shown. Either way the stored password is filled in.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The adapter and this listener share the same users list, so position indexes the
                // row that was tapped.
                UserInfo user = users.get(position);
                String username;
                String userPassword;
                username = user.getUserName();
                if(!(TextUtils.isEmpty(user.getPhone()))&&user.getPhone()!=null){
                    username = user.getPhone()+"";
                    int jgsdk_mj_phone_login_icon = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                    Drawable drawable = mActivity.getDrawable(jgsdk_mj_phone_login_icon);

                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
                }else {
                    int jgsdk_mj_phone_login_icon = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_user_icon");
                    Drawable drawable = mActivity.getDrawable(jgsdk_mj_phone_login_icon);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable,null,null,null);
                }
                userPassword = user.getUserPassword();
                userName.setText(username);
                password.setText(userPassword);
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    // Dismissing here also fires the popup's dismiss listener, which turns the
                    // arrow back to down.
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean onBackPressed() {

        return true;
    }

    @Override
    public boolean screenshot() {
        // Always returns false.
        return false;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void selectRegisterMethod(int registerType) {

    }

    @Override
    public void showTitle(String titleName) {
    }

    /**
     * Shows a 3000 ms "logging in" banner and then hands the result to the presenter. Without a
     * mobile, a user name longer than 9 characters is cut to 9 plus "...", for example
     * "abcdefghijk" becomes "abcdefghi...". With a mobile, the first 9 characters are always kept,
     * for example "12345678901" becomes "123456789...".
     */
    public void showLoginSuccess() {
        if(TextUtils.isEmpty(CallbackResultService.mSession.mobile)||CallbackResultService.mSession==null||CallbackResultService.mSession.mobile==null){
            if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                if (CallbackResultService.mSession.userName.length() > 9) {
                    String substring = CallbackResultService.mSession.userName.substring(0, 9);
                    substring = substring + "...";

                    JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + substring);
                } else {
                    JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
                }
            }
        }else {
            String mobile;
            mobile =CallbackResultService.mSession.mobile.substring(0,9);
            mobile = mobile+"...";
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + mobile);
        }
        // The presenter is notified before the activity is finished. finish is skipped if the
        // fragment is already detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        // Same ending as a successful login: report the result, then close the host activity.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {
        // Same ending as completeRealName.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String waitingMsg) {
        if(mActivity == null) return;
        // An existing dialog is reused as is, so waitingMsg only takes effect when the dialog is
        // first created.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, waitingMsg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Any failure from dismiss is only printed. The finally block still clears the field, so a
        // later showLoading starts fresh.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            dialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, message);
    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        // Opens RealNameFragment with from_type 0. If no fragment callback is set, nothing
        // happens.
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showHistoryAccount(String jfUserName, String jfPassword) {

    }

    @Override
    public void showLastAccount(String jfUserName, String jfPassword) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A presenter is created for this view each time the fragment attaches.
        new LoginPresenter(this).start();
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // Clicks are told apart by comparing the clicked view with each stored view.
        if (loginBtn == v) {
            //登录
            if (acceptAgreementValidation(acceptAgreement.isChecked()) == false) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,
                        "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        } else if (pullImage == v) {
            selectAccount(mActivity);
        } else if (phoneLogin == v) {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
            }

            // Logs event 3 after asking to switch to the phone-login fragment.
            LoginActivity.recordLog(mActivity,3);

        } else if (agreement == v) {
            // The agreement URL comes from the init result. If that result is missing or the URL
            // is empty, only a toast is shown.
            if(CallbackResultService.initResult == null || TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }else{
                String url = CallbackResultService.initResult.getAgreementUrl();
                // Only the agreement link logs event 7. The privacy-policy branch below logs
                // nothing.
                LoginActivity.recordLog(mActivity, 7);

                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", url);
                // Both document links open the same web view activity with flag 1 and the URL
                // passed as an extra.
                intent.putExtra("flag",1);
                this.startActivity(intent);

            }

        } else if (privacyPolicy == v) {
            if(CallbackResultService.initResult==null|| TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())){
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }else{
                String url = CallbackResultService.initResult.getPolicyUrl();

                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("webview_url", url);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Toggles the saved-account drop-down under the user name row and flips the arrow icon between
     * up and down. The first call creates the popup and shows it at once.
     */
    public void selectAccount(Context mContext) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                int lmsdk_login_down = ResourceUtil.getDrawableId(mContext, "jgsdk_mj_down");
                pullImage.setImageResource(lmsdk_login_down);
                selectPopupWindow.dismiss();
            } else {
                int lmsdk_login_up = ResourceUtil.getDrawableId(mContext, "jgsdk_mj_up");
                pullImage.setImageResource(lmsdk_login_up);
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        } else {
            if (selectView == null) return;
            // Created focusable and given a background, so a tap outside dismisses it, and the
            // dismiss listener resets the arrow.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "lmsdk_login_select_bg")));
            // Runs on every dismissal, whether from an item pick, an outside tap or the toggle, so
            // the arrow always ends up pointing down.
            selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    int lmsdk_login_down = ResourceUtil.getDrawableId(mContext, "jgsdk_mj_down");
                    pullImage.setImageResource(lmsdk_login_down);
                }
            });
            int lmsdk_login_up = ResourceUtil.getDrawableId(mContext, "jgsdk_mj_up");
            pullImage.setImageResource(lmsdk_login_up);
            selectPopupWindow.showAsDropDown(userNameLayout);
        }
    }


    @Override
    public void hidePopwindow() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoginNotice() {

        // Without an init result or a login notice, nothing is logged or shown.
        if (CallbackResultService.initResult == null || CallbackResultService.initResult.getLoginNotice() == null) {
            return;
        }

        // Logs the notice id with the current session id, or "0" when there is no session.
        ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");

        LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
        TipsDialog dialog = DialogHelper.showTipsOnlyNoCancel(mActivity, loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
        // Both confirming and closing the notice finish the host activity.
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            public void onConfirm() {
                mActivity.finish();
            }
        });
        dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            public void onClose() {
                mActivity.finish();
            }
        });
    }

    /**
     * Debounce: a click within 1000 ms of the previous click is dropped but still updates
     * currClickTime. For clicks at 0, 600 and 1200 ms, only the first goes through, because each
     * later one is measured against the click just before it.
     */
    public void toLogin() {
        long nowClickTime = System.currentTimeMillis();
        String username = "";
        if (nowClickTime - currClickTime < 1000) {
            currClickTime = nowClickTime;
            return;
        }
        currClickTime = nowClickTime;
        // 拿着手机号登录
        username = userName.getText().toString();

        // If the typed text equals a saved account's phone, that account's user name is sent
        // instead. When several accounts match, the last one in the list wins. With no match, or
        // no saved list, the text is sent as typed.
        UserInfoList userNewList = FileUtil.getUserNewList(mActivity);
        if(userNewList!=null){
            ArrayList<UserInfo> userInfos = userNewList.getUserInfos();
            for(UserInfo userInfo:userInfos){
                String phone = userInfo.getPhone();
                String usernameMyUser = userInfo.getUserName();

                if(userName.getText().toString().equals(phone)){
                    username = usernameMyUser;
                }
            }
        }
        // The presenter receives login type 0 with the resolved user name and the password field's
        // text.
        mPresenter.login(0, username, password.getText().toString());
    }

    @Override
    public boolean agreementIsChecked() {
        // Always returns false. The checkbox is checked directly in onSingleClick instead.
        return false;
    }
}
