/*
 * Runs the fast-login screen. It lists accounts saved in a local user file in a dropdown under the
 * username row and fills in the account from the last session. When the login button is tapped, it
 * checks the agreement box, ignores repeated taps, maps a shown phone number back to its username,
 * and passes the credentials to the presenter. The presenter reports back through the view
 * callbacks below. The success, real-name and bind-phone completions each report the result
 * through the presenter and then finish the host activity. mPresenter is only assigned in
 * setPresenter, so login and these completions depend on that call having happened.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.List;

public class FastLoginFragment extends BaseFragment implements LoginContract.View {

    /**
     * Time in milliseconds of the last login tap, used by toLogin to drop taps that come less than
     * 1000 ms apart; starting at 0 lets the first tap through.
     */
    private long currClickTime = 0;
    private TextView userName;
    private RelativeLayout userNameLayout;
    private TextView password;
    private TextView phoneLogin;
    private ImageView pullImage;
    private Button loginBtn;
    private CheckBox acceptAgreement;
    private TextView privacyPolicy;
    private TextView agreement;
    /**
     * Dropdown content, inflated once by initPopuWindow; selectAccount returns early while it is
     * null.
     */
    private View selectView;
    /**
     * Created lazily on the first toggle in selectAccount, because its width is taken from
     * userNameLayout, which is only measured after layout.
     */
    private PopupWindow selectPopupWindow;
    /**
     * Progress dialog shared by showLoading and dismissLoading; dismissLoading sets it back to
     * null so the next showLoading builds a fresh one with its own text.
     */
    private Dialog dialog;
    private LoginContract.Presenter mPresenter;
    private String dialogTitleName = "快速登录";

    /**
     * Returns the checkbox state unchanged; onSingleClick uses it to block login until the
     * agreement box is ticked.
     */
    private boolean acceptAgreementValidation(boolean check) {
        if (!check) {
            return false;
        }
        return true;

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void showFastRegisterAccount(String[] accounts) {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void selectRegisterMethod(int index) {

    }

    /**
     * Reads the saved users from USER.DAT under FileUtil.INFO_DIR and builds the list view for the
     * dropdown; it only builds the content, and the PopupWindow itself is made in selectAccount.
     */
    private void initPopuWindow(final Activity activity) {
        String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName="+fileName);
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
        LmGameLogger.d("users="+users);
        selectView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "lmsdk_login_select"), null);
        ListView listView = selectView.findViewById(ResourceUtil.getId(activity, "pb_login_select_list_view"));
        listView.setAdapter(new SelectItemAdapter(activity, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was given this same list, so the clicked position indexes the entry
                // that was shown.
                UserInfo userInfo = users.get(position);
                String username = userInfo.getUserName();
                // An entry with a phone number shows the number and the phone icon instead of the
                // username; toLogin later turns such a number back into the stored username.
                if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null) {
                    username = userInfo.getPhone();
                    int resourceId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                    Drawable drawable = mActivity.getDrawable(resourceId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    int resourceId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_user_icon");
                    Drawable drawable = mActivity.getDrawable(resourceId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }

                String password = userInfo.getUserPassword();
                userName.setText(username);
                FastLoginFragment.this.password.setText(password);
                // Closes the dropdown after a pick; its dismiss listener then restores the down
                // arrow.
                if (selectPopupWindow != null) {
                    if (selectPopupWindow.isShowing()) {
                        selectPopupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Toggles the account dropdown. The first tap creates the popup at the username row's width
     * and shows it, and later taps alternate between dismissing it and showing it again, switching
     * the arrow image each time.
     */
    public void selectAccount(final Context context) {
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
            // The popup is focusable and has a background, so a touch outside closes it and the
            // dismiss listener resets the arrow.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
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
    public void hidePopwindow() {

    }

    @Override
    protected void findViewById() {
        userName = findViewById("pb_login_account_username");
        // The transformation changes only how the name is displayed; getText still returns the
        // characters as entered, which toLogin compares against stored phone numbers.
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
    protected void loadViewLayout() {
        setContentView("jgsdk_login_fast_login_list_account");
    }

    @Override
    protected void processLogic() {
        // Builds the dropdown content before filling the fields, so selectView exists before the
        // first toggle.
        initPopuWindow(mActivity);
        //展示上一次登录账号
        if (CallbackResultService.mSession != null) {
            // Prefills the last session's account. If the session has a mobile number, that number
            // replaces the username and the phone icon is shown.
            userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
                userName.setText(CallbackResultService.mSession.mobile);
                int resourceId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                Drawable drawable = mActivity.getDrawable(resourceId);
                userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }
            password.setText(CallbackResultService.mSession.password);
        }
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
    protected void onSingleClick(View v) {
        if (loginBtn == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
                // The toast shows for 3000 ms, and no login request is sent.
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        } else if (pullImage == v) {
            selectAccount(mActivity);
        } else if (phoneLogin == v) {
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null);
            }
            LoginActivity.recordLog(mActivity, 3);
        } else if (agreement == v) {
            // Opens the agreement URL from the init result in the web view activity; with no init
            // result or an empty URL, only a toast is shown.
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
            // Same as the agreement link but uses the policy URL and records no log event.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    /**
     * Each tap within 1000 ms of the previous one is dropped, and it still moves currClickTime
     * forward. For taps at 5000, 5600 and 6400 ms, the first is handled, the second is dropped
     * (600 ms), and the third is also dropped (800 ms since 5600). Steady fast tapping therefore
     * stays ignored until the user pauses for a full second.
     */
    public void toLogin() {
        long currTime = System.currentTimeMillis();
        if (currTime - currClickTime < 1000) {
            currClickTime = currTime;
            return;
        } else {
            currClickTime = currTime;
        }
        String inputUser = userName.getText().toString();
        // Looks up the shown text among the phone numbers in FileUtil's user list, which is a
        // different source from USER.DAT. The loop does not stop early, so if several entries
        // share the number, the last one's username wins.
        UserInfoList userInfoList = FileUtil.getUserNewList(mActivity);
        if (userInfoList != null && userInfoList != null) {
            List<UserInfo> list = userInfoList.getUserInfos();
            for (UserInfo userInfo : list) {
                //兼容手机号快捷登录,一键登录,显示的是手机号码,账号密码是传userName
                if (userName.getText().toString().equals(userInfo.getPhone())) {
                    inputUser = userInfo.getUserName();
                }
            }
        }
        // Passes login type 0 and the field values; the presenter's results come back through the
        // view callbacks in this class.
        mPresenter.login(0,inputUser,this.password.getText().toString());
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {

    }

    /**
     * Sends a notice-view log with the notice id and the session id (or "0" with no session), then
     * shows a dialog without a cancel option. Confirming or closing it both finish the host
     * activity.
     */
    @Override
    public void showLoginNotice() {
        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
            ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), CallbackResultService.mSession != null ? CallbackResultService.mSession.sessionId : "0");
            LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
            TipsDialog dialog = DialogHelper.showTipsOnlyNoCancel(mActivity, loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
            dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    mActivity.finish();
                }
            });
            dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * The content text is used only when a new dialog is built; calling this twice without
     * dismissLoading in between reshows the first dialog with its original text.
     */
    @Override
    public void showLoading(String content) {
        if (mActivity == null) {
            return;
        }
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, content, false);
        }
        dialog.show();
    }

    /**
     * The finally block clears the reference even when dismiss throws, so a failed dismiss does
     * not leave a stale dialog behind.
     */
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
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }

    /**
     * Shows a "logging in" title for 3000 ms. A session mobile is always cut to its first nine
     * characters plus "...". A username is cut the same way only when it is longer than nine
     * characters: "player_2024abc" becomes "player_20...", while "tester01" is shown whole.
     */
    @Override
    public void showLoginSuccess() {
        int strTitleLength = 9;
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession.mobile != null) {
            String mobile = CallbackResultService.mSession.mobile.substring(0, strTitleLength) + "...";
            JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + mobile);
        } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
            if (CallbackResultService.mSession.userName.length() > strTitleLength) {
                String userName = CallbackResultService.mSession.userName.substring(0, strTitleLength) + "...";
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userName);
            } else {
                JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
            }
        }
        // The presenter delivers the login result before the host activity finishes; the
        // getActivity check skips finishing once the fragment is detached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Jumps to the real-name screen with from_type 0; without a fragment callback nothing happens.
     */
    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null)
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {

    }

    /**
     * Same completion as after login success, but without the title toast.
     */
    @Override
    public void completeBindPhone() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showCodeCountdown() {

    }

    /**
     * The only place mPresenter is assigned.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter=presenter;
    }

    @Override
    public void showToast(String content) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, content);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    /**
     * Each attach builds a new LoginPresenter around this view and starts it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new LoginPresenter(this).start();
    }
}
