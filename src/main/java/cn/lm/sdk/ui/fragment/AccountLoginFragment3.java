/*
 * Drives an account-and-password login screen: it binds the widgets, prefills the fields from the
 * shared session or from arguments, and passes the typed name and password to a presenter. The
 * presenter reports back through the view methods, which show progress, toasts, notices, the
 * real-name step or success. A dropdown of remembered accounts is built from a user file in
 * processLogic and shown under the username row when the arrow icon is tapped. onCreateView reads
 * the back-button flag from the arguments, and processLogic acts on it.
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

public class AccountLoginFragment3 extends BaseFragment implements LoginContract.View{

	/**
	 * Time of the last login tap that toLogin saw, used to drop taps less than one second apart.
	 */
	private long currClickTime = 0;
	private EditText userName, password;
	/**
	 * isShowBackBtn defaults to "0" and is replaced in onCreateView by the is_show_back_btn
	 * argument. A value of "1" hides the back row and wipes the stored password.
	 */
	private String loginAccountTitleName = "账号登录", modfifyAccountName, modfifyPsw,isShowBackBtn = "0";
	private TextView forgetPassword;
	private Button loginBtn;
	private TextView registerBtn;
	private TextView phoneLogin;
	private TextView agreement;
	private TextView privacyPolicy;
	private CheckBox acceptAgreement;
	/**
	 * Assigned only through setPresenter and dereferenced without a null check in toLogin and the
	 * completion callbacks, so it must be set before any of those run.
	 */
	private LoginContract.Presenter mPresenter;
	/**
	 * Created lazily by showLoading and reset to null by dismissLoading, so each loading cycle
	 * builds a new dialog.
	 */
	private Dialog dialog;
	private ImageView pullImage;//下拉列表图标
	private View selectView;//下来列表控件
	/**
	 * Built on the first arrow tap in selectAccountInList and reused on every later tap.
	 */
	private PopupWindow selectPopupWindow;
	private RelativeLayout backRL;

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {

		mPresenter = presenter;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Builds a LoginPresenter around this view as soon as the fragment is attached; mPresenter
		// itself is filled only when setPresenter is called.
		new LoginPresenter(this).start();
	}


	@Override
	protected void loadViewLayout() {
		setContentView("jgsdk_login_account3");
	}

	@Override
	protected void findViewById() {
		userName = findViewById("pb_login_account_username");
		// A display transform only: getText in toLogin still returns the characters as typed.
		userName.setTransformationMethod(new AllCapTransformationMethod());
		password = findViewById("pb_login_account_password");
		// Anchor and width source for the account dropdown.
		userNameLayout = findViewById("pb_login_account_username_layout");//账户布局
		clear = findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));//清除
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
	 * True while the password is shown as plain text.
	 */
	boolean isOpen = false;

	@Override
	protected void onSingleClick(View v) {
        if (loginBtn == v) {//登录
			// Login goes ahead only when the agreement checkbox is ticked; otherwise a toast is
			// shown and nothing is sent.
			if (!acceptAgreementValidation(acceptAgreement.isChecked())) {
				JGToastUtil.getInstance(mActivity, Gravity.CENTER)
						.show(3000, "请阅读并勾选同意《用户协议》和《隐私政策》");
				return;
			}
			toLogin();
		} else if (registerBtn == v) {//切换注册
			// A registration UI config of 1 opens the real-name registration screen and any other
			// value opens the plain one; both paths log code 2 first.
			if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
				LoginActivity.recordLog(mActivity,2);
				if (mFragmentCallBack != null) {
					mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
				}
			} else {
				LoginActivity.recordLog(mActivity,2);
				if (mFragmentCallBack != null)
					mFragmentCallBack.jump(AccountRegisterFragment3.class, null, 3);
			}
		} else if (pass_eye == v) {
			// Flips between masked and plain text and swaps the eye icon to match; tapping twice
			// returns to the masked state.
			if (isOpen) {
				pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
				isOpen = false;
				password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pass_eye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
				isOpen = true;
			}
		} else if (phoneLogin == v) {//手机登录
			LoginActivity.recordLog(mActivity,1);
			if (mFragmentCallBack != null)
				mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);
		} else if (agreement == v) {//用户协议
			// The agreement page opens in the web view only when the init result carries a URL;
			// otherwise a toast reports the failure.
			if (CallbackResultService.initResult != null
					&& !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
				LoginActivity.recordLog(mActivity,7);
				Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
				intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
				intent.putExtra("flag", 1);
				startActivity(intent);

			} else {
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "获取网络协议失败");
			}
		} else if (privacyPolicy == v) {//隐私政策
			if (CallbackResultService.initResult != null
					&& !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
				Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
				intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
				intent.putExtra("flag", 1);
				startActivity(intent);
			} else {
				JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000, "获取隐私协议失败");
			}
		} else if (clear == v) {
			if (userName != null)
				userName.setText("");
		}else if (pullImage==v){
			selectAccountInList(mActivity);
		}else if (backRL==v){
			LoginActivity.recordLog(mActivity,1);
			if (mFragmentCallBack != null)
				mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);

		}else if (forgetPassword==v){
			LoginActivity.recordLog(mActivity,5);
			if (mFragmentCallBack != null)
				mFragmentCallBack.jump(LoginForgetPswFragment3.class, null);
		}
	}


	private boolean acceptAgreementValidation(boolean isChecked) {

		// Returns the checkbox state unchanged.
		if (!isChecked) {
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

		// The session's mobile takes priority over its user name. The password is filled only when
		// the session holds a non-empty one. For example, a session with mobile and user name both
		// set puts the mobile in the field.
		if (CallbackResultService.mSession != null
				&& !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
			userName.setText(CallbackResultService.mSession.mobile);
			if (!TextUtils.isEmpty(CallbackResultService.mSession.password))
				password.setText(CallbackResultService.mSession.password);
		} else if (CallbackResultService.mSession != null
				&& !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
			userName.setText(CallbackResultService.mSession.userName);
			if (!TextUtils.isEmpty(CallbackResultService.mSession.password))
				password.setText(CallbackResultService.mSession.password);
		}

		// A non-empty modfifyPsw argument overrides any password taken from the session.
		if (!TextUtils.isEmpty(modfifyPsw)) {
			password.setText(modfifyPsw);
		}

		// With the flag "1", the password is cleared both on screen and in the session, and the
		// cleared session is written back to storage in the background.
		if(isShowBackBtn!=null&&isShowBackBtn.equals("1")){
			backRL.setVisibility(View.GONE);
			password.setText("");
			if(CallbackResultService.mSession!=null){
				CallbackResultService.mSession.password="";
				syncSession(CallbackResultService.mSession);
			}
		}
		// The dropdown lists the saved-user file as it was when this runs.
		initPopuWindow(mActivity);
	}

	@Override
	public void showHistoryAccount(String name, String password) {

	}

	@Override
	public void showLastAccount(String name, String password) {

	}

	@Override
	public void showFastRegisterAccount(String[] account) {

	}

	@Override
	public void showPhoneEmpty() {

	}

	@Override
	public boolean agreementIsChecked() {
		return false;
	}

	@Override
	public void showTitle(String msg) {

	}

	@Override
	public void showToast(String msg) {

		JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
	}

	@Override
	public void showLoading(String msg) {
		// The dialog is built only when none exists, so a repeated call before dismissLoading
		// shows the first dialog with its first message and ignores the new msg.
		if (mActivity == null)
			return;
		if (dialog == null)
			dialog = DialogHelper.showProgress(mActivity, msg, false);
        dialog.show();
	}

	@Override
	public void dismissLoading() {
		// The finally block nulls the dialog even if dismiss throws, so the next showLoading still
		// starts fresh.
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
	public void showRealNamePop(boolean isRegister) {
		// isRegister is not used; the real-name screen always receives a from_type of 0.
		Bundle bundle = new Bundle();
		bundle.putInt("from_type", 0);
		if (mFragmentCallBack != null)
			mFragmentCallBack.jump(RealNameFragment.class, bundle);
	}

	@Override
	public void showBindPhonePop() {

	}

	@Override
	public void completeRealName() {
		// The result is reported through the presenter before the host activity closes.
		mPresenter.callBackLoginResult();
		if (getActivity() != null)
			getActivity().finish();
	}

	@Override
	public void completeBindPhone() {
		//绑定成功后登录成功
		mPresenter.callBackLoginResult();
		//关闭弹窗
		if (getActivity() != null)
			getActivity().finish();
	}

	@Override
	public void selectRegisterMethod(int loginType) {

	}

	@Override
	public void showForgetPop() {

	}

	@Override
	public void showScreenShotSucc() {

	}

	@Override
	public boolean screenshot() {
		return false;
	}

	@Override
	public void showLoginSuccess() {

		String name=null;

		// Shows a top banner with the login name, then reports the result and closes the host
		// activity.
		if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null &&CallbackResultService.mSession.mobile!= null){
			name =  CallbackResultService.mSession.mobile.substring(0, 9) + "...";
			JGToastTitle.getInstance(mActivity, Gravity.TOP)
					.showLoginTitle(3000, "正在登录：" + name);
		}else if(CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)){
			// Names longer than nine characters are cut to their first nine plus an ellipsis, so
			// "abcdefghijkl" shows as "abcdefghi...". Shorter names are shown whole.
			if(CallbackResultService.mSession.userName.length() > 9){
				name =  CallbackResultService.mSession.userName.substring(0, 9) + "...";
				JGToastTitle.getInstance(mActivity, Gravity.TOP)
						.showLoginTitle(3000, "正在登录：" + name);
			}else {
				JGToastTitle.getInstance(mActivity, Gravity.TOP)
						.showLoginTitle(3000, "正在登录：" + CallbackResultService.mSession.userName);
			}
		}
		mPresenter.callBackLoginResult();
		if (getActivity() != null)
			getActivity().finish();

	}

	public void toLogin(){

		// The stored time moves even on rejected taps, so a run of rapid taps keeps being dropped.
		// For example, taps at 0, 600 and 1200 ms: the first is accepted, and the second and third
		// are each 600 ms after the previous one, so both are rejected.
		long currTime = System.currentTimeMillis();
		if (currTime - currClickTime < 1000) {
			currClickTime = currTime;
		    return;
		}
		currClickTime = currTime;

		String name = userName.getText().toString();
		// Typed text that equals a saved user's phone is replaced by that user's name; with
		// several matches the last one wins. With no match, or no list, the typed text is sent as
		// it is.
		UserInfoList userList = FileUtil.getUserNewList(mActivity);

		if(userList != null){
			for (UserInfo user : userList.getUserInfos()){
				// 输入的是手机号时换成对应的账号名
				if (userName.getText().toString().equals(user.getPhone()))
					name = user.getUserName();
			}
		}
		mPresenter.login(0, name, password.getText().toString());
	}

	@Override
	public void showLoginSwitch(int switchTo) {

	}

	@Override
	public void hidePopwindow() {

	}

	@Override
	public void setLoginSwitchLimit(boolean limit) {

	}

	@Override
	public void showCodeCountdown() {

	}

	@Override
	public void showPopLoading() {

	}

	@Override
	public void setLoginEnabled(boolean isEnabled) {

	}

	@Override
	public void showLoginNotice() {
		// Does nothing without a login notice. Otherwise it logs the display with the session id,
		// or "0" when there is no session, and shows a dialog whose confirm and close buttons both
		// finish the activity.
		if (CallbackResultService.initResult != null
				&& CallbackResultService.initResult.getLoginNotice() != null) {
			//登录公告弹窗显示成功
			ApiClient.getInstance(mActivity).sendNoticeLog(0,
					CallbackResultService.initResult.getLoginNotice().getId(),
					(CallbackResultService.mSession != null) ? CallbackResultService.mSession.sessionId : "0");

			LoginNotice notice = CallbackResultService.initResult.getLoginNotice();
			final TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(mActivity, notice.getTitle(),
					notice.getContent(), "好的, 我知道了");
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

	private ImageView clear;
	private RelativeLayout userNameLayout;
	private ImageView pass_eye;

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void onFastClick(View v) {

	}

	/**
	 * 同步信息到数据库.
	 */
	public void syncSession(final Session session) {
		// Runs on the ThreadManager pool, writing the session first to the user file and then to
		// the database.
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				UserDataBase db = UserDataBase.getInstance(mActivity);
				saveUserDataSdkcard(session);
				db.update(session);
			}
		});

	}

	private void saveUserDataSdkcard(Session session) {
		//只有SD卡可用的时候才能将信息保存到SD卡
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return;
		}

		UserInfo user = new UserInfo(session.userName, session.password);
		user.setPhone(session.mobile);

		// The same file that initPopuWindow reads, so accounts saved here feed the dropdown.
		String file_user = FileUtil.INFO_DIR + "USER.DAT";

		LmGameLogger.d("保存到=" + file_user);
		UserFileUtil userFileUtil = UserFileUtil.getInstance(file_user);
		userFileUtil.saveUser(user,mActivity);
	}

	private void initPopuWindow(final Activity context) {

		String user_file = FileUtil.INFO_DIR + "USER.DAT";

		LmGameLogger.d("fileName=" + user_file);
		// Final so the item click listener can read the same list the adapter shows.
		final ArrayList<UserInfo> users = UserFileUtil.getInstance(user_file).getUsers();

		LmGameLogger.d("users="+users);

		selectView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "lmsdk_login_select"), null);
		ListView listView = selectView.findViewById(ResourceUtil.getId(context,"pb_login_select_list_view"));

		listView.setAdapter(new SelectItemAdapter(context, users));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo user= users.get(position);
				String accountName=user.getUserName();
				String accountPhone=user.getPhone();
				String accountPass=user.getUserPassword();
				// Fills the phone when one is saved, otherwise the user name, along with the saved
				// password, then closes the dropdown.
				userName.setText(!TextUtils.isEmpty(accountPhone)&&accountPhone!=null?accountPhone:accountName);
				password.setText(accountPass);
				if (selectPopupWindow!=null&&selectPopupWindow.isShowing()){
					selectPopupWindow.dismiss();
				}

			}
		});

	}

	public void selectAccountInList(final Context context) {

		// Once the window exists, each arrow tap toggles it, setting the up icon on show and the
		// down icon on dismiss.
		if (selectPopupWindow!=null){
			if (!selectPopupWindow.isShowing()) {
				pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_up"));
				selectPopupWindow.showAsDropDown(userNameLayout);
			} else {
				pullImage.setImageResource(ResourceUtil.getDrawableId(context, "jgsdk_mj_down"));
				selectPopupWindow.dismiss();
			}
		}else {
			// Before processLogic has inflated the list view there is nothing to show, so the tap
			// is ignored.
			if (selectView==null){
				return;
			}
			// Width is taken from the username row at first show and is not updated afterwards.
			selectPopupWindow = new PopupWindow(selectView,userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					ResourceUtil.getDrawableId(context,"lmsdk_login_select_bg")));
			// Resets the arrow on every dismissal, including the one made by the list item
			// handler.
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
	public boolean onBackPressed() {
		// Always returns to phone login and returns true so the back press goes no further.
		if (mFragmentCallBack != null) {
			mFragmentCallBack.jump(PhoneLoginFragment3.class, null, 2);
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null){
			// getString returns null when the key is absent, and the check in processLogic treats
			// null the same as "0".
			isShowBackBtn = bundle.getString("is_show_back_btn");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
