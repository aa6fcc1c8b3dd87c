/*
 * Password-recovery screen that offers only contact with support. The back header logs the event
 * and jumps to AccountLoginFragment, and the contact row opens a HelpDialog. It implements the
 * same login view contract as the code-based screen, but apart from the loading-dialog pair and
 * setPresenter the callbacks are empty. onAttach creates and starts a LoginPresenter for this
 * view.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;

/**
 * 手机修改密码——客服版
 *
 */
public class LoginForgetPswByConnectKF extends BaseFragment implements LoginContract.View {
	private Dialog dialog;
	private RelativeLayout backBtnTitle;
	private LinearLayout connectKF;
	private LoginContract.Presenter mPresenter;

	@Override
	protected void loadViewLayout() {
		setContentView("jgsdk_find_psw_service");

	}

	@Override
	protected void getExtraParams() {

	}

	@Override
	protected void findViewById() {
		backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
		connectKF =  findViewById(ResourceUtil.getId(mActivity, "jgsdk_connectKF_ll"));
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		backBtnTitle.setOnClickListener(this);
		connectKF.setOnClickListener(this);
	}

	@Override
	protected void onFastClick(View v) {

	}

	@Override
	protected void onSingleClick(View v) {
		// The back header logs first; the jump happens only when a fragment callback is attached
		// and passes 2 as an extra argument.
		if(v == backBtnTitle){
			LoginActivity.recordLog(mActivity,2);
			if (mFragmentCallBack != null) {
				mFragmentCallBack.jump(AccountLoginFragment.class, null, 2);
			}
		} else if (v == connectKF) {
			// A new HelpDialog is built on every tap.
			new HelpDialog(mActivity).show();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The system back key is consumed and does nothing, so leaving this screen goes through
		// the header button.
		return true;
	}

	@Override
	public void showTitle(String title) {

	}

	@Override
	public void showToast(String text) {

	}

	@Override
	public void showLoading(String msg) {
		if (mActivity == null) {
			return;
		}
		// The dialog is reused while it exists; dismissLoading nulls it so the next call builds a
		// new one with the new message.
		if (dialog == null) {
			dialog = DialogHelper.showProgress(mActivity, msg, false);
		}
		dialog.show();
	}

	@Override
	public void dismissLoading() {

		try {
			if (dialog != null) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Cleared in finally so a failed dismiss still lets showLoading create a fresh dialog.
			dialog=null;
		}
	}

	@Override
	public void showLastAccount(String account, String psw) {

	}

	@Override
	public void setLoginSwitchLimit(boolean hasLimit) {

	}

	@Override
	public void showBindPhonePop() {

	}

	@Override
	public void showRealNamePop(boolean isRegister) {

	}

	@Override
	public void showHistoryAccount(String account, String psw) {

	}

	@Override
	public boolean agreementIsChecked() {
		return false;
	}

	@Override
	public void showLoginNotice() {

	}

	@Override
	public void showLoginSwitch(int switchState) {

	}

	@Override
	public void setLoginEnabled(boolean enabled) {

	}

	@Override
	public void showForgetPop() {

	}

	@Override
	public void showLoginSuccess() {

	}

	@Override
	public void selectRegisterMethod(int whichMethod) {

	}

	@Override
	public void showPhoneEmpty() {

	}

	@Override
	public void showCodeCountdown() {

	}

	@Override
	public void completeBindPhone() {

	}

	@Override
	public void completeRealName() {
	}

	@Override
	public boolean screenshot() {
		return false;
	}

	@Override
	public void showFastRegisterAccount(String[] account) {

	}

	@Override
	public void showPopLoading() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		new LoginPresenter(this).start();
	}

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {
		mPresenter=presenter;
	}

	@Override
	public void showScreenShotSucc() {

	}

}
