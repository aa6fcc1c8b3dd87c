/*
 * Quick-login screen for a remembered account: it pre-fills username and password from the current
 * session, offers a dropdown of saved accounts read from a user data file, and sends the
 * credentials to a LoginContract presenter when the login button is tapped with the agreement box
 * checked. The fragment builds a LoginPresenter with itself in onAttach, and mPresenter is stored
 * through setPresenter. The presenter reports back through the View callbacks: login success,
 * real-name completion and bind-phone completion report the result and close the host activity,
 * while a real-name request jumps to RealNameFragment. Many View callbacks have empty bodies here.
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

/**
 * Works with the base fragment's hooks: findViewById must have filled the view fields before
 * setListener and processLogic touch them, or those calls fail on null fields.
 */
public class FastLoginFragment2 extends BaseFragment implements LoginContract.View {
    private TextView userName;
    private TextView password;
    private RelativeLayout userNameLayout;
    private Button loginBtn;
    private ImageView pullImage;
    private View selectView;
    private PopupWindow selectPopupWindow;
    private Dialog dialog;
    private TextView phoneLogin;
    private LoginContract.Presenter mPresenter;
    /**
     * Time in milliseconds of the last login tap, read and updated only by toLogin. It starts at
     * 0, so the first tap always gets through the 1000 ms check.
     */
    private long currClickTime = 0;
    private String dialogTitleName = "快速登录";
    private CheckBox acceptAgreement;
    // 用户协议
    private TextView agreement;
    private TextView privacyPolicy;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is built here rather than in a view hook, and every presenter call below
        // dereferences mPresenter directly, so it must be set before the first tap or callback.
        new LoginPresenter(this).start();
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_fast_login_list_account2");
    }

    @Override
    protected void findViewById() {
        userName = findViewById("pb_login_account_username");
        // A TransformationMethod changes only how the text is drawn, so getText in toLogin still
        // returns what was typed or set, not the upper-cased form.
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
    protected void onFastClick(View v) {

    }

    @Override
    protected void onSingleClick(View v) {
        // Taps on these views arrive here after the base class's single-click filtering;
        // setListener registers this fragment on each of them.
        if (loginBtn == v) {
//            加一重判断，如果未勾选同意用户用户协议，就不能登录
            boolean acceptAgreementStatus = acceptAgreementValidation(acceptAgreement.isChecked());
            if (!acceptAgreementStatus) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
                return;
            }
            toLogin();
        } else if (pullImage == v) {
            selectAccount(mActivity);
        } else if (phoneLogin == v) {
            // With no callback attached the switch is skipped, but the tap is still logged below.
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(PhoneLoginFragment2.class, null);
            }
            //手机登录点击
            LoginActivity.recordLog(mActivity, 3);
        } else if (agreement == v) {
            // initResult can be null, or carry no URL, before initialisation finishes; either case
            // shows the "failed to get agreement" toast instead of opening the web view.
            if (null != CallbackResultService.initResult && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {

                //用户协议点击
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());

                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }
        }else if (privacyPolicy == v) {
            // The privacy-policy link follows the same null and empty-URL checks as the agreement
            // link but logs no click.
            if (null != CallbackResultService.initResult && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());

                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
            }
        }
    }

    /**
     * Returns the checkbox state unchanged: true only when the box is ticked.
     */
    private boolean acceptAgreementValidation(boolean status) {
        if (status == false) {//未勾选同意协议
            return false;
        }
        return true;

    }

    @Override
    protected void processLogic() {
        // The dropdown content is built before the fields are pre-filled, so selectAccount can
        // later show it.
        initPopuWindow(mActivity);
        if (CallbackResultService.mSession != null) {
            // The account name is written first; a non-empty mobile number then replaces it and
            // adds the phone icon at the start of the field.
            userName.setText(CallbackResultService.mSession.userName);
            if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                if (CallbackResultService.mSession != null) {
                    if (CallbackResultService.mSession.mobile != null) {
                        userName.setText(CallbackResultService.mSession.mobile);
                        int iconId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                        Drawable drawable = mActivity.getDrawable(iconId);
                        userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            }
            // The session password is copied into the field regardless of which identifier is
            // shown.
            password.setText(CallbackResultService.mSession.password);
        }

    }

    @Override
    public void showFastRegisterAccount(String[] accountMsg) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showLoginSuccess() {
        // Shows a top banner naming the account being logged in. A mobile number is cut to its
        // first 9 characters plus "...". A username longer than 9 is cut the same way, for example
        // "player12345" becomes "player123...", and a shorter one is shown whole.
        if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {

            if (CallbackResultService.mSession != null) {
                if (CallbackResultService.mSession.mobile != null) {
                    String userNames = CallbackResultService.mSession.mobile.substring(0, 9) + "...";
                    JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userNames);
                }
            }
        } else {
            if (CallbackResultService.mSession != null) {
                if (!TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                    if (CallbackResultService.mSession.userName.length() > 9) {
                        String userNames = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                        JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + userNames);
                    } else {
                        JGToastTitle.getInstance(mActivity, Gravity.TOP).showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
                    }
                }
            }
        }
        // The result is reported before the host activity is finished. The same two steps end
        // completeRealName and completeBindPhone.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        // RealNameFragment receives from_type 0 in its arguments. As with the phone switch,
        // nothing happens if no callback is attached.
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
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
    public void completeBindPhone() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }


    @Override
    public void showLoginNotice() {
        // Without init data there is no notice to show. When a login notice exists, a notice log
        // is sent first, using the session id or "0" if there is no session.
        if (null == CallbackResultService.initResult) {
            return;
        } else {
            if (null != CallbackResultService.initResult.getLoginNotice()) {
                ApiClient.getInstance(mActivity).sendNoticeLog(0, CallbackResultService.initResult.getLoginNotice().getId(), (null == CallbackResultService.mSession) ? "0" : CallbackResultService.mSession.sessionId);
                LoginNotice loginNotice = CallbackResultService.initResult.getLoginNotice();
                TipsDialog tips = DialogHelper.showTipsOnlyNoCancel(mActivity,
                        loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
                // Both confirming and closing the notice finish the host activity, so the dialog
                // is the last thing on screen.
                tips.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                    @Override
                    public void onConfirm() {
                        mActivity.finish();
                    }
                });
                tips.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                    @Override
                    public void onClose() {
                        mActivity.finish();
                    }
                });
            }
        }

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showToast(String msg) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void showLoading(String msg) {
        // A dialog that already exists is shown again with its old message, because msg is used
        // only when a new dialog is created.
        if (mActivity == null) return;
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();

    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if dismiss throws, so the next showLoading builds a new dialog with its
            // own message.
            dialog = null;
        }

    }

    @Override
    public void showLoginSwitch(int switchTo) {

    }

    @Override
    public void showTitle(String title) {
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {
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

    @Override
    public void selectRegisterMethod(int registerMethod) {
    }

    @Override
    protected void setListener() {
        phoneLogin.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        pullImage.setOnClickListener(this);
        agreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
    }

    /**
     * 快速登录
     */
    public void toLogin() {
        //防止快速连续登录
        long time = System.currentTimeMillis();
        // Each tap, ignored or not, moves currClickTime. For example, taps at 5000, 5600 and 6300
        // ms give intervals of 600 and 700, so only the first one logs in. Steady tapping under a
        // second apart keeps being ignored.
        long interval = time - currClickTime;
        if (interval < 1000) {
            currClickTime = time;
            return;
        } else {
            currClickTime = time;
        }
        String userNames = userName.getText().toString();
        // If the field holds a phone number that matches a saved account, the request is sent with
        // that account's username. When several entries match, the last one in the list wins. Text
        // with no match is sent as typed.
        UserInfoList userInfoList = FileUtil.getUserNewList(mActivity);
        if (userInfoList != null) {
            for (UserInfo userInfo : userInfoList.getUserInfos()) {
                if (userName.getText().toString().equals(userInfo.getPhone())) {
                    userNames = userInfo.getUserName();
                }
            }
        }
        // Sends login type 0 with the resolved name and the current password field text.
        mPresenter.login(0, userNames, password.getText().toString());

    }


    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Toggles the account dropdown and swaps the arrow icon. The popup is created on the first tap
     * and reused afterwards.
     */
    public void selectAccount(Context context) {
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
                // selectView is null only if initPopuWindow has not run, in which case the tap
                // does nothing.
                return;
            }
            // The width is the username row's width at first open and is not updated later.
            // Focusable true lets a touch outside the popup dismiss it.
            selectPopupWindow = new PopupWindow(selectView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "lmsdk_login_select_bg")));
            // This resets the arrow on every dismissal, including outside touches and the dismiss
            // after picking an item, not only on a second tap of the arrow.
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

    private void initPopuWindow(Activity context) {
        // Saved accounts are read from USER.DAT inside FileUtil.INFO_DIR. This store is separate
        // from the FileUtil.getUserNewList store that toLogin searches.
        String fileName = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("fileName=" + fileName);
        // The same users list backs both the adapter and the click handler, so a clicked row's
        // position indexes the matching UserInfo.
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(fileName).getUsers();
        LmGameLogger.d("users=" + users);
        selectView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "lmsdk_login_select"), null);
        ListView listView = selectView.findViewById(ResourceUtil.getId(context, "pb_login_select_list_view"));
        SelectItemAdapter adapter = new SelectItemAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo info = users.get(position);
                String username = info.getUserName();
                // A saved phone number takes precedence over the account name and gets the phone
                // icon; otherwise the account name gets the user icon. toLogin later maps the
                // phone back to a username.
                if (!TextUtils.isEmpty(info.getPhone()) && info.getPhone() != null) {
                    username = info.getPhone();
                    int iconId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_phone_login_icon");
                    Drawable drawable = mActivity.getDrawable(iconId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    int iconId = ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_user_icon");
                    Drawable drawable = mActivity.getDrawable(iconId);
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
                // The saved password replaces whatever was in the field, so the pair always comes
                // from one account.
                String pwd = info.getUserPassword();
                userName.setText(username);
                password.setText(pwd);
                // The popup is closed after a pick, which also runs the dismiss listener that
                // resets the arrow.
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
            }
        });

    }


}
