/*
 * Runs the screen for resetting a password with a code sent to the phone. processLogic reads the
 * phone, user id and user name from the JSON string in the fragment's arguments and highlights the
 * phone inside the title text. Tapping the code label posts a send-code request, and dealSendCode
 * decrypts the reply and keeps its code_sign and timeout. modifyPsw later sends those two values
 * along with the phone, code and new password. On success the account and new password are handed
 * to AccountLoginFragment3; going back cancels the static countdown that getInstance shares across
 * all instances.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机验证码修改密码
 *
 */

public class LoginForgetPswByCodeFragment3 extends BaseFragment implements LoginContract.View {
	/**
	 * One countdown shared by every instance of this class; getInstance creates it on first use
	 * and after that rebinds it to whichever label is passed in.
	 */
	private static CountDownTimerButton sCountDownButton;
	/**
	 * Zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	private EditText phoneNumber;
	private EditText newPsw;
	private EditText confirmPsw;
	private TextView titleMsg;
	private TextView getCode;
	private EditText acountET;

    private ImageView pswEye;
	private ImageView pswEye2;
	private EditText password;

	private Button confirmBtn;
	private RelativeLayout backBtnTitle;
	private Button backBtn;
	private LoginContract.Presenter mPresenter;
	private Activity context;
	private boolean isClickLoginBtn;
	private Dialog dialog;
	private LinearLayout connectKF;
	private String codeNumberText;
	private String phoneNumberText;
	private String passwordText;
	private String dataUserInfo;
	/**
	 * Tracks whether the new-password field currently shows plain text; pswEye flips it, and
	 * isOpenConfirmPsw does the same for the confirm field.
	 */
	boolean isOpen = false;
	boolean isOpenConfirmPsw = false;
	private TextView tipsUnbindBtn;

	private EditText smsCodeET;
	private TextView smsCodeTV;
	/**
	 * sign and timeout stay null until a send-code reply succeeds, and modifyPsw sends them
	 * unchanged.
	 */
	private String sign;
	private String timeout;
	private String userId;
	private String userName;
	private long currClickTime = 0L;
	@Override
	protected void loadViewLayout() {
		setContentView("jgsdk_find_psw_with_code3");
	}

	@Override
	protected void getExtraParams() {
		// getArguments returns null when the fragment was created without arguments, and
		// dataUserInfo then stays null.
		Bundle bundle=getArguments();
		if(bundle != null){
			dataUserInfo = bundle.getString("dataUserInfo");
		}
	}

	@Override
	protected void findViewById() {
		// acountET is the field read as the phone number, both on confirm and when requesting a
		// code.
		acountET = findViewById(ResourceUtil.getId(mActivity, "pb_login_account_username"));
		smsCodeET = findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_et"));
		smsCodeTV = findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_sms_code_tv"));
		backBtnTitle = findViewById(ResourceUtil.getId(mActivity, "jg_login_back_btn_title"));
		newPsw = findViewById(ResourceUtil.getId(mActivity, "pb_new_psw"));
		confirmPsw = findViewById(ResourceUtil.getId(mActivity, "pb_confirm_psw"));
		pswEye = findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye"));
		pswEye2 = findViewById(ResourceUtil.getId(mActivity, "pb_pass_eye2"));
		confirmBtn = findViewById(ResourceUtil.getId(mActivity, "pb_comfirm_btn"));
		titleMsg = findViewById(ResourceUtil.getId(mActivity, "jgsdk_phone_login_tv"));

	}

	@Override
	protected void processLogic() {
		String phone= "";
		try {
			// Keys are read in order phone, user_id, user_name, so a missing key stops at that
			// point: if user_id is absent, phone is set but userId and userName stay null.
			JSONObject jsonObject=new JSONObject(dataUserInfo);
			phone= jsonObject.getString("phone");
			userId = jsonObject.getString("user_id");
			userName= jsonObject.getString("user_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The title is rewritten only when a phone was read; otherwise the layout's own text
		// remains.
		if(!TextUtils.isEmpty(phone)){
			ResUtils resUtils = ResUtils.getInstance();
			// The resource is a format template with the phone substituted in, and indexOf then
			// finds the phone so only its characters are coloured. For example, if phone "138"
			// starts at index 5, the span covers 5 to 8.
			String info = getContext().getString(resUtils
					.getStringResByName("jgsdk_login_modify_phone_number"), phone);
			int start = info.indexOf(phone);
			int end = start + phone.length();
			SpannableString sps = new SpannableString(info);
			sps.setSpan(new ForegroundColorSpan(Color.parseColor("#4785ff")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			titleMsg.setText(sps);
		}
	}

	@Override
	protected void setListener() {
		backBtnTitle.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		smsCodeTV.setOnClickListener(this);
		pswEye.setOnClickListener(this);
		pswEye2.setOnClickListener(this);


	}

	@Override
	protected void onFastClick(View v) {

	}

	@Override
	protected void onSingleClick(View v) {
	    // Checks run in order and stop at the first failure with a toast: phone, code, both
	    // passwords non-empty, both 6 to 20 characters after trimming, then equality. Because of
	    // trimming, " abc123 " counts as 6 characters.
	    if(v == confirmBtn) {
            String phoneNum = acountET.getText().toString().trim();
            String smsCode = smsCodeET.getText().toString().trim();
            String newPwd = newPsw.getText().toString().trim();
            String comfirmPwd = confirmPsw.getText().toString().trim();

            if (TextUtils.isEmpty(phoneNum)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"手机号码不能为空，请输入手机号码" );
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"验证码不能为空，请输入验证码" );
                return;
            }

            if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(comfirmPwd)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"密码不能为空，请输入密码" );
                return;
            }
            if (newPwd.length() < 6 || newPwd.length() > 20 || comfirmPwd.length() < 6 || comfirmPwd.length() > 20) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"密码必须为长度6-20数字或者字母，不包括空格，请重新输入" );
                return;
            }
            if (!newPwd.equals(comfirmPwd)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"输入密码不一致，请重新输入密码" );
                return;
            }
            // userId comes from the arguments JSON and is null if that key was missing.
            modifyPsw(phoneNum, smsCode, comfirmPwd, userId);
        }else if(v == backBtnTitle){
			// Going back logs the event, re-enables the shared countdown on the code label and
			// cancels it, then jumps to LoginForgetPswFragment3 if a callback is attached.
			LoginActivity.recordLog(mActivity,2);
			getInstance(smsCodeTV).setBtnEnable(true);
			getInstance(smsCodeTV).cancel();
			if (mFragmentCallBack != null) {
				mFragmentCallBack.jump(LoginForgetPswFragment3.class, null);
			}
		}else if(v == smsCodeTV){
	        // Requesting a code checks only that the phone field is non-empty.
	        String phoneNumberStr = acountET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumberStr)) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"手机号码不能为空，请输入手机号码" );
                return;
            }
            getSmsCode(phoneNumberStr);
		}else if(v == pswEye){
			// Each eye icon switches its field between HideReturnsTransformationMethod (plain
			// text) and PasswordTransformationMethod (masked) and swaps the drawable to match.
			if (isOpen == false) {
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpen = true;
                newPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pswEye.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpen =  false;
            }
		}else if(v == pswEye2){
			if (isOpenConfirmPsw == false) {
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_show"));
                isOpenConfirmPsw = true;
                confirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pswEye2.setImageResource(ResourceUtil.getDrawableId(mActivity, "jgsdk_mj_psw_hide"));
                isOpenConfirmPsw =  false;
            }
		}
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true, so the back press counts as handled; navigation happens only when a
		// fragment callback exists.
		if(mFragmentCallBack!= null){
			mFragmentCallBack.jump(LoginForgetPswFragment3.class, null);
		}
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
		// The dialog is created once and reused until dismissLoading clears it, so a new msg is
		// ignored while a dialog exists.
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
			// Cleared in finally so the next showLoading builds a fresh dialog even if dismiss
			// threw.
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
		// mPresenter is assigned only in setPresenter; after reporting, the host activity is
		// closed if the fragment is still attached.
		mPresenter.callBackLoginResult();
		if(getActivity()!=null){
			getActivity().finish();
		}
	}

	@Override
	public void selectRegisterMethod(int whichMethod) {

	}

	@Override
	public void showPhoneEmpty() {

	}

	@Override
	public void showCodeCountdown() {
		getInstance(getCode).start();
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
	//响应数据解密
	public String decryptResponseResult(final String result) throws JSONException {
		// Returns "" when the reply has no data object. Otherwise the MD5 string of data.ts is
		// doubled, passed through StrUtil.getEvenStr, and used as the key to decrypt data.d. A
		// missing d or ts throws JSONException to the caller.
		JSONObject responseJson = new JSONObject(result);
		String data = "";
		if (responseJson.has("data")) {
			JSONObject dataJson = responseJson.getJSONObject("data");
			String d = dataJson.getString("d");
			String ts = dataJson.getString("ts");
			String md5 = EncoderUtil.encodeByMD5(ts);
			String key = md5 + md5;
			key = StrUtil.getEvenStr(key);
			data = Encryption.decrypt(d, key);
			LmGameLogger.d("decrypt result: " + data);
		}
		return data;
	}

	private void dealSendCode(String str){
		// An empty reply is treated as a network failure.
		if(TextUtils.isEmpty(str)){
			JGToastUtil.getInstance(mActivity, Gravity.CENTER)
					.show(3000, "网络异常, 短信发送失败" );
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			int code = jsonObject.getInt("code");
			// A non-zero code shows the server's msg and leaves sign and timeout as they were.
			if (code != 0) {
				String msg = jsonObject.getString("msg");
				JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
				return;
			}
			String result = decryptResponseResult(str);
			LmGameLogger.e("data:" + result);
			JSONObject jsonObject2 = new JSONObject(result);
			sign = jsonObject2.getString("code_sign");
			timeout = jsonObject2.getString("timeout");
			//开启计时器
			new CountDownTimerButton(smsCodeTV).start();
			// The countdown started just above is a new instance, separate from the shared one
			// that the back button cancels.
			JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "已发送");
			return;
		} catch (JSONException e) {
			// A parse failure before the countdown starts prints the trace only; no toast is
			// shown.
			e.printStackTrace();
		}
	}
	//手机验证码修改密码
	public void modifyPsw(final String phone, final String smsCode, final String newPassword, final String userId) {
		// Uses sign and timeout from the latest send-code reply; the fourth argument is always an
		// empty string.
		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
				ApiClient.getInstance(mActivity).modifyPwdByPhone(phone, smsCode, newPassword, "", userId, sign, timeout), null,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On code 0 the decrypted data is only logged. The phone and new
							// password go to AccountLoginFragment3 under the keys
							// modfifyAccountName and modfifyPsw, spelled exactly as shown.
							if (jsonObject.getInt("code") == 0) {
								String result = decryptResponseResult(response);
								LmGameLogger.i("login_modifyPsw:" + new JSONObject(result).toString());

								JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机修改密码成功");

								Bundle args = new Bundle();
								args.putString("modfifyAccountName", phone);
								args.putString("modfifyPsw", newPassword);
								if (mFragmentCallBack != null) {
									mFragmentCallBack.jump(AccountLoginFragment3.class, args);
								}
							} else {
								// The server's msg is appended to the failure text.
								String msg = jsonObject.getString("msg");
								String message = "手机修改密码失败, "+msg;
								JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,message);
							}
						} catch (JSONException e) {
							// A malformed reply prints the trace and shows no toast.
							e.printStackTrace();
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"手机修改密码失败");
					}
				});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A new LoginPresenter is created and started on each attach, with this fragment as its
		// view.
		new LoginPresenter(this).start();
	}

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {
		mPresenter=presenter;
	}

	/**
	 * Double-checked creation under lock. Later calls do not create a new countdown; they rebind
	 * the existing one to the given label.
	 */
	private static CountDownTimerButton getInstance(TextView button) {
		if (sCountDownButton == null) {

			synchronized (lock) {
				if (sCountDownButton == null) {
					sCountDownButton = new CountDownTimerButton(button);
				}
			}
		}else {
			if (sCountDownButton != null) {
				sCountDownButton.setButton(button);
			}
		}

		return sCountDownButton;
	}
	/**
	 * The reply string goes to dealSendCode; transport errors show a generic failure toast.
	 */
	public void getSmsCode(final String phone){
		HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
				ApiClient.getInstance(mActivity).sendCode(1, phone), null,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String requestUrl) {
						dealSendCode(requestUrl);
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(Exception error) {
						JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"发送失败" );
					}
				});
	}
	/**
	 * Returns false after a toast when the phone is empty or fails Utils.phoneValidation, and true
	 * otherwise.
	 */
	private boolean phoneValidation(String phoneNumberStr) {
		if (TextUtils.isEmpty(phoneNumberStr)) {
			JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"请输入正确手机号码，手机号不能为空" );
			return false;
		}
		if (!Utils.phoneValidation(phoneNumberStr)) {
			JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"请输入正确手机号码，手机号格式错误" );
			return false;
		}
		return true;
	}
	/**
	 * Writes only when external storage is mounted; the session's user name, password and mobile
	 * go to USER.DAT under FileUtil.INFO_DIR.
	 */
	private void saveUserDataSdkcard(Session session) {
		String ext = Environment.getExternalStorageState();
		if (!ext.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		UserInfo ui = new UserInfo(session.userName, session.password);
		ui.setPhone(session.mobile);
		String infoPath = FileUtil.INFO_DIR + "USER.DAT";
		LmGameLogger.d("保存到=" + infoPath);
		UserFileUtil uf = UserFileUtil.getInstance(infoPath);
		uf.saveUser(ui, mActivity);
	}

	/**
	 * Runs off the calling thread through ThreadManager: first the file copy, then the database
	 * update, both from the same session.
	 */
	public void syncSession(Session session){
		//更新数据库密码和账号
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				UserDataBase manager = UserDataBase.getInstance(mActivity);
				saveUserDataSdkcard(session);
				manager.update(session);
			}
		});

	}

	@Override
	public void showScreenShotSucc() {

	}

}
