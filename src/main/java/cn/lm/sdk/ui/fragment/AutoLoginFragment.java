/*
 * Shows a "logging in" screen for a stored session and logs in automatically after a short
 * countdown, or sends the user to another login screen. processLogic needs a session with both
 * user name and password. If CommonUtil reports that an auto-login has already happened, it jumps
 * to a fast-login screen; otherwise it shows a shortened name and calls presenter login after 1.5
 * seconds. Without stored credentials, it jumps to phone login. The target screen depends on
 * PolymerParams getIsVest: "0" picks the plain variants and "1" the "3" variants. The presenter
 * reports back through showLoading, dismissLoading, showLoginSuccess, showRealNamePop and
 * showLoginSwitch.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.various.CommonUtil;

public class AutoLoginFragment extends BaseFragment implements LoginContract.View {

    private TextView username;
    private TextView changeAccount;
    private Dialog dialog;
    private Context mContext;
    private LoginContract.Presenter mPresenter;
    private boolean isSwitched;
    /**
     * Static and public, so it is readable outside this fragment; it is set true just before the
     * timed login and reset on account switch.
     */
    public static boolean autoLoginFlag = false;
    /**
     * Held in a field so that the change-account click can cancel a pending auto-login.
     */
    private CountDownTimer countDownTimer;

    /**
     * Returns a rotated copy and recycles the source only when a different bitmap was produced,
     * since createBitmap can return the source itself for an identity transform such as angle 0;
     * callers must not reuse the input afterwards.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (resizedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_auto_root");
    }

    @Override
    protected void findViewById() {
        username = findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_username"));
        changeAccount = findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_change_account"));
    }

    @Override
    protected void processLogic() {
        // Both the user name and the password must be non-empty; a partial session goes to the
        // phone-login branch.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName) && !TextUtils.isEmpty(CallbackResultService.mSession.password)) {
            if (CommonUtil.isHasBeenAutoLogined()) {
                // If getIsVest is neither "0" nor "1", neither jump runs and no timer starts, so
                // the screen stays as it is.
                if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(FastLoginFragment.class, null);
                    }
                } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(FastLoginFragment3.class, null);
                    }
                }
            } else {
                // A mobile number takes precedence and is always cut to its first 9 characters,
                // e.g. "12345678901" shows as "123456789...".
                if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile) && CallbackResultService.mSession != null && CallbackResultService.mSession.mobile != null) {
                    String shortName = CallbackResultService.mSession.mobile.substring(0, 9) + "...";
                    username.setText("正在登录：" + shortName);
                } else if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                    // User names longer than 9 characters are cut the same way; shorter ones are
                    // shown in full.
                    if (CallbackResultService.mSession.userName.length() > 9) {
                        String shortName = CallbackResultService.mSession.userName.substring(0, 9) + "...";
                        username.setText("正在登录：" + shortName);
                    } else {
                        username.setText("正在登录：" + CallbackResultService.mSession.userName);
                    }
                }

                // Log in automatically once the countdown ends
                countDownTimer = new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        autoLoginFlag = true;
                        // The session is read when the timer fires, not when it starts, so the
                        // change-account handler must cancel the timer before clearing the
                        // session.
                        mPresenter.login(6, CallbackResultService.mSession.userName, CallbackResultService.mSession.password, autoLoginFlag);
                    }
                };
                countDownTimer.start();
            }
        } else {
            if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginFragment.class, null);
                }
            } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        changeAccount.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        new LoginPresenter(this).start();
    }

    /**
     * The dialog is built once and then reused; a new message only takes effect after
     * dismissLoading has cleared the reference.
     */
    @Override
    public void showLoading(String message) {
        if (mActivity == null) {
            return;
        }
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, message, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null
                    && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reference is cleared even if dismiss throws, so the next showLoading builds a
            // fresh dialog.
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    protected void onSingleClick(View v) {
        // The order matters: cancel the timer, clear the login flag and session, call
        // autoLoadUser, reset autoLoginFlag, jump to fast login, then record log type 1.
        if (changeAccount == v) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            CallbackResultService.autoLoadUser(mActivity);
            autoLoginFlag = false;
            if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(FastLoginFragment.class, null);
                }
            } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(FastLoginFragment3.class, null);
                }
            }
            //切换账号打印日志
            LoginActivity.recordLog(mActivity, 1);
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void showBindPhonePop() {

    }

    /**
     * Hands the result to the presenter's callBackLoginResult, then closes the host activity.
     */
    @Override
    public void showLoginSuccess() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showForgetPop() {

    }

    /**
     * from_type is always 0 here, whatever isRegister says.
     */
    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, bundle);
        }else{
            // With no callback set, the attached context is cast to IFragmentInterface and kept
            // for later jumps.
            mFragmentCallBack = (IFragmentInterface) mContext;
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(RealNameFragment.class, bundle);
            }
        }
    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }

    /**
     * switchType is ignored; both variants open the account-login screen with "is_show_back_btn"
     * set to "1".
     */
    @Override
    public void showLoginSwitch(int switchType) {
        if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("0")) {
            if (mFragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString("is_show_back_btn", "1");
                mFragmentCallBack.jump(AccountLoginFragment.class, bundle);
            }
        } else if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
            if (mFragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString("is_show_back_btn", "1");
                mFragmentCallBack.jump(AccountLoginFragment3.class, bundle);
            }
        }
    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showScreenShotSucc() {
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginNotice() {
    }

    /**
     * The back press is always consumed, so back never leaves this screen.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The custom slide-in runs only when this fragment enters on an open transition; returning
        // null keeps the default animation for every other case.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            return AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(mContext, "jgsdk_anim_in"));
        }
        return null;
    }
}
