/*
 * Runs the auto-login screen for a session held in the static CallbackResultService.mSession. If
 * that session has a user name and password and CommonUtil says auto-login has not yet happened,
 * it shows the account being logged in and starts a 1.5-second timer whose finish calls
 * AccountThirdlyLogin.getInstance().quickLogin. Otherwise it jumps to a login fragment chosen by
 * the PolymerParams getIsVest value, "0" or "1". onAttach builds and starts a LoginPresenter for
 * this view, setPresenter stores the presenter, and the timer and showLoginSuccess use it. The
 * change-account button cancels the timer and clears the shared session before switching screens.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.app.FragmentTransaction;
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

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.various.CommonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * 快速登录页面
 * 
 */
public class AutoThirdlyFragment extends BaseFragment implements LoginContract.View {

    private TextView username;
    private TextView changeAccount;//切换账号
    /**
     * Created only on the timed auto-login path of processLogic and null on the others, which is
     * why onSingleClick checks it before cancelling.
     */
    private CountDownTimer countDownTimer;

    private LoginContract.Presenter mPresenter;
    /**
     * Static, so it is shared by every instance: it is set true just before quickLogin runs and
     * reset to false when the user switches account.
     */
    public static boolean autoLoginFlag = false;
    /**
     * Set in onAttach; quickLogin uses it, and showRealNamePop falls back to it when no fragment
     * callback is set.
     */
    private Context mContext;
    private boolean isSwitched;

    @Override
    protected void loadViewLayout() {
        setContentView("jgsdk_login_auto_root");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {
        username = findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_username"));
        changeAccount = findViewById(ResourceUtil.getId(mActivity,"pb_login_auto_change_account"));
    }

    @Override
    protected void setListener() {
        changeAccount.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        //判断是否显示登录界面
        if(CallbackResultService.mSession != null&&!TextUtils.isEmpty(CallbackResultService.mSession.userName)&&!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
            // When auto-login has already happened, no countdown runs and the user goes straight
            // to a fast-login screen.
            if(CommonUtil.isHasBeenAutoLogined()) {
                //跳转登录页面
                if (PolymerParams.getInstance() == null || TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) || !PolymerParams.getInstance().getIsVest().equals("0")) {
                    // This outer branch covers a null instance, an empty value and any value other
                    // than "0"; only "1" leads to a jump, so other values leave this screen
                    // showing.
                    if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                        if (mFragmentCallBack != null) {
                            mFragmentCallBack.jump(FastLoginFragment3.class, null);
                        }
                    }
                } else {
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(FastLoginFragment.class, null);
                    }
                }
            } else {
                //展示正在登录的用户名
                if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)&&CallbackResultService.mSession!=null&&CallbackResultService.mSession.mobile!=null) {
                    // A mobile number takes priority over the user name for the label.
                    String shortName = CallbackResultService.mSession.mobile;
                    //截取前9个字符
                    shortName = shortName.substring(0, 9);
                    // The label keeps nine characters plus an ellipsis, so "13800001234" shows as
                    // "138000012...".
                    shortName = shortName + "...";
                    username.setText("正在登录：" + shortName);
                } else if(CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.userName)){
                    // Names longer than nine characters are cut, so "playerone123" becomes
                    // "playerone..."; names of nine or fewer are shown whole.
                    if(CallbackResultService.mSession.userName.length() > 9) {
                        String shortName = CallbackResultService.mSession.userName;
                        //截取前9个字符
                        shortName = shortName.substring(0, 9);
                        shortName = shortName + "...";
                        username.setText("正在登录：" + shortName);
                    }else{
                        username.setText("正在登录：" + CallbackResultService.mSession.userName);
                    }
                }

                //倒计时跳转登录逻辑
                countDownTimer = new CountDownTimer(1500, 1000) { // adjust the milli seconds here
                    // With a 1500 ms total and a 1000 ms interval, the ticks do nothing and only
                    // the finish matters.
                    public void onTick(long millisUntilFinished) {
                    }

                    // Fires about 1.5 s after start unless the change-account click cancels it
                    // first; the flag is set before the login call starts.
                    public void onFinish() {
                        autoLoginFlag = true;
                        AccountThirdlyLogin.getInstance().quickLogin(mContext, mPresenter);
                    }
                }.start();
            }
        } else {
            //跳转登录页面
            if (PolymerParams.getInstance() == null || TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) || !PolymerParams.getInstance().getIsVest().equals("0")) {
                // With no stored user name or password, the user goes to phone login: "1" selects
                // PhoneLoginFragment3 and "0" selects PhoneLoginFragment.
                if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(PhoneLoginFragment3.class, null);
                    }
                }
            } else {
                if (mFragmentCallBack != null) {
                    mFragmentCallBack.jump(PhoneLoginFragment.class, null);
                }
            }
        }
    }

    @Override
    protected void onSingleClick(View view) {
        if(changeAccount == view) {
            // Cancelling first stops onFinish from starting quickLogin after the user has chosen
            // another account.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The shared login state and session are cleared before autoLoadUser is called with
            // the activity.
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            CallbackResultService.autoLoadUser(mActivity);
            //重置标识量
            autoLoginFlag = false;
            //切换账号
            if(PolymerParams.getInstance()!=null&&!TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())&&PolymerParams.getInstance().getIsVest().equals("0")) {
                // Only "0" and "1" lead to a fast-login screen; recordLog is called with 1 either
                // way.
                if(mFragmentCallBack != null)mFragmentCallBack.jump(FastLoginFragment.class, null);
            }else if(PolymerParams.getInstance()!=null&&!TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())&&PolymerParams.getInstance().getIsVest().equals("1")){
                if(mFragmentCallBack != null)mFragmentCallBack.jump(FastLoginFragment3.class, null);
            }
            LoginActivity.recordLog(mActivity,1);
        }
    }

    @Override
    protected void onFastClick(View view) {

    }

    /**
     * Rotates the bitmap by angle degrees using a Matrix and creates a filtered copy; when a new
     * bitmap is returned, the source is recycled, so callers must not use the passed bitmap
     * afterwards.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

        // 旋转图片 动作

        Matrix matrix = new Matrix();

        matrix.postRotate(angle);



        // 创建新的图片

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,

                bitmap.getWidth(), bitmap.getHeight(),

                matrix, true);



        //回收Bitmap

        if (resizedBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {

            bitmap.recycle();

        }

        return resizedBitmap;

    }

    @Override
    public void setLoginEnabled(boolean enabled) {

    }

    @Override
    public void setLoginSwitchLimit(boolean limit) {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {
        Bundle b = new Bundle();
        // The real-name screen receives from_type 0.
        b.putInt("from_type", 0);
        if (mFragmentCallBack != null) {
            mFragmentCallBack.jump(RealNameFragment.class, b);
        } else {
            // If no callback is set yet, the attached context is cast to IFragmentInterface, which
            // throws ClassCastException when the context does not implement it.
            mFragmentCallBack = (IFragmentInterface)mContext;
            if (mFragmentCallBack != null) {
                mFragmentCallBack.jump(RealNameFragment.class, b);
            }
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;

    }

    /**
     * Created lazily by showLoading and reused until dismissLoading clears it.
     */
    private Dialog dialog;

    @Override
    public void showLoading(String msg) {
        if (mActivity==null){
            return;
        }
        // The message is applied only when the dialog is created; repeated calls while it exists
        // show the old text.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Dismissal errors are logged rather than thrown, and the finally block always drops the
        // reference, so the next showLoading builds a fresh dialog.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LmGameLogger.e(e.getMessage());
        }finally {
            dialog = null;//清空dialog
        }
    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity,msg);
    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showFastRegisterAccount(String[] account) {

    }

    @Override
    public boolean agreementIsChecked() {
        // Always reports the agreement as unchecked.
        return false;
    }

    @Override
    public void selectRegisterMethod(int type) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showLoginSuccess() {
        // Needs setPresenter to have run; it reports the login result before finishing the host
        // activity.
        mPresenter.callBackLoginResult();
        if(getActivity() != null)getActivity().finish();
    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void showLastAccount(String account, String pwd) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showLoginSwitch(int switchType) {
        //跳转账号登录页面
        if (PolymerParams.getInstance() == null || TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) || !PolymerParams.getInstance().getIsVest().equals("0")) {
            // Jumps to account login with is_show_back_btn set to "1": "1" selects
            // AccountLoginFragment3 and "0" selects AccountLoginFragment.
            if (PolymerParams.getInstance() != null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest()) && PolymerParams.getInstance().getIsVest().equals("1")) {
                if (mFragmentCallBack != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("is_show_back_btn","1");
                    mFragmentCallBack.jump(AccountLoginFragment3.class, bundle);
                }
            }
        } else {
            if (mFragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString("is_show_back_btn","1");
                mFragmentCallBack.jump(AccountLoginFragment.class, bundle);
            }
        }
    }

    @Override
    public void showHistoryAccount(String account, String pwd) {

    }

    @Override
    public void hidePopwindow() {

    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the entering fragment of an open transition gets jgsdk_anim_in; every other case
        // returns null.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(mContext, "jgsdk_anim_in"));
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A new presenter is built and started on every attach.
        new LoginPresenter(this).start();
    }
}
