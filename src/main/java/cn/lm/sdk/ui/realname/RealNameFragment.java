/*
 * Shows a real-name verification form and forwards the typed name and ID number to a LoginContract
 * presenter. The BaseFragment hooks load the layout, bind views by resource name, read the
 * from_type and from_page arguments and attach click listeners. onAttach creates and starts a
 * LoginPresenter, while mPresenter itself is filled only through setPresenter. A tap either
 * submits the form, ends the flow through completeRealName, or switches account by resetting the
 * shared session in CallbackResultService and jumping to a fast-login fragment. Many of the
 * remaining view callbacks are empty.
 */
package cn.lm.sdk.ui.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.FastLoginFragment;
import cn.lm.sdk.ui.fragment.FastLoginFragment3;
import cn.lm.sdk.ui.fragment.LoginContract;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.primary.PolymerParams;

/**
 * 个人实名
 */
public class RealNameFragment extends BaseFragment implements LoginContract.View {

    private EditText realName;
    private EditText idNumber;
    private Button addRealName;//确定提交信息
    private ImageView mCloseIv;//取消或关闭
    private TextView switchAccountTv;//切换账号

    /**
     * Time of the last tap on the submit button in epoch milliseconds; starting at 0 lets the
     * first tap always pass the one-second check.
     */
    private long currClickTime = 0;
    /**
     * Null when there are no arguments or no from_page value; completeRealName then also reports
     * the login result before finishing.
     */
    private String pageFrom;
    /**
     * Taken from the from_type argument, left at 0 without arguments, and passed unchanged as the
     * first argument of submitRealName.
     */
    public int realNameType;

    private Dialog dialog;
    /**
     * Used by onSingleClick and completeRealName with no null check, so setPresenter must have run
     * before the first click.
     */
    private LoginContract.Presenter mPresenter;

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_real_name_add");
    }

    @Override
    protected void findViewById() {
        realName = findViewById(ResourceUtil.getId(mActivity,"pb_real_name_add_name"));
        idNumber = findViewById(ResourceUtil.getId(mActivity,"pb_real_name_add_id_number"));
        addRealName = findViewById(ResourceUtil.getId(mActivity,"pb_real_name_add_commit"));
        mCloseIv = findViewById(ResourceUtil.getId(mActivity,"pb_real_name_close"));
        switchAccountTv = findViewById(ResourceUtil.getId(mActivity,"jgsdk_switch_account_tv"));
    }

    @Override
    protected void getExtraParams() {
        if(getArguments() != null){
            realNameType = getArguments().getInt("from_type");
            pageFrom = getArguments().getString("from_page");
        }
    }

    @Override
    protected void processLogic() {
        if(CallbackResultService.mSession != null){
            int i = CallbackResultService.mSession.loginRealNameCfg;
        }

    }

    @Override
    protected void setListener() {
        addRealName.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        switchAccountTv.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View view) {
        if(addRealName == view){
            // 一秒内的重复点击不提交
            long time = System.currentTimeMillis();
            // Rejected taps also move currClickTime forward, so the window restarts. With taps at
            // 0, 800 and 1600 ms only the first submits, because each later tap comes under 1000
            // ms after the one before it.
            if(time - currClickTime < 1000){
                currClickTime = time;
                return;
            }
            currClickTime = time;
            // Both values are sent as typed, empty strings included; this fragment does not
            // validate them.
            mPresenter.submitRealName(realNameType,realName.getText().toString(),idNumber.getText().toString());
        } else if(mCloseIv == view){
            completeRealName();
        } else if(switchAccountTv == view){
            //清除缓存
            Intent intent = new Intent();
            // Announces the account change to any receiver of this action before the shared login
            // state below is reset.
            intent.setAction("cn.lm.change.user");
            mActivity.sendBroadcast(intent);
            // 让session为空
            CallbackResultService.mSession = null;
            CallbackResultService.isLogin = false;
            CallbackResultService.autoLoadUser(mActivity);

            // The isVest flag picks the target: "0" opens FastLoginFragment and "1" opens
            // FastLoginFragment3. Any other value, an empty one or a null PolymerParams instance
            // leaves this fragment showing, and recordLog still runs in every case.
            if(PolymerParams.getInstance()!=null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())
                    && PolymerParams.getInstance().getIsVest().equals("0")) {
                mFragmentCallBack.jump(FastLoginFragment.class,null);
            } else if (PolymerParams.getInstance()!=null && !TextUtils.isEmpty(PolymerParams.getInstance().getIsVest())
                    && PolymerParams.getInstance().getIsVest().equals("1")){
                mFragmentCallBack.jump(FastLoginFragment3.class, null);

            }


            LoginActivity.recordLog(mActivity,1);

        }
    }

    @Override
    protected void onFastClick(View view){}
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before the fragment's view is created, so start() is called before the
        // fields bound in findViewById exist.
        new LoginPresenter(this).start();
    }

    @Override
    public boolean onBackPressed() {
        // 拦截返回键
        return true;
    }

    /**
     * 跳转登录页或结束当前页
     */
    @Override
    public void completeRealName(){
        // Only a missing or empty from_page triggers the login-result callback; the host activity
        // is finished either way.
        if (TextUtils.isEmpty(this.pageFrom)){
            mPresenter.callBackLoginResult();
        }

        if(getActivity() != null){
            getActivity().finish();
        }
    }






    /**
     * Many LoginContract.View callbacks from here on do nothing for this form, and screenshot and
     * agreementIsChecked always answer false.
     */
    @Override
    public void showLoginSwitch(int switchTo) {

    }

    @Override
    public void showLastAccount(String userName, String password) {

    }

    @Override
    public void showHistoryAccount(String userName, String password) {

    }

    @Override
    public void showFastRegisterAccount(String[] usernames) {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void selectRegisterMethod(int index) {

    }

    @Override
    public void showForgetPop() {

    }

    @Override
    public void showPhoneEmpty() {

    }

    @Override
    public void showRealNamePop(boolean isRegister) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void showLoginSuccess() {

    }


    @Override
    public void showScreenShotSucc() {

    }


    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showPopLoading() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    @Override
    public void showLoading(String msg) {
        if (mActivity == null) {
            return;
        }
        // The dialog is built once, with the first message. Later calls only show it again, so a
        // new msg is not used until dismissLoading has cleared the field.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public boolean screenshot() {
        return false;
    }

    @Override
    public boolean agreementIsChecked() {
        return false;
    }

    @Override
    public void setLoginSwitchLimit(boolean isLimit) {

    }

    @Override
    public void setLoginEnabled(boolean enable) {

    }

    @Override
    public void hidePopwindow() {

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
            // The field is cleared in finally, even when dismiss throws, so the next showLoading
            // builds a fresh dialog with its own message.
            dialog = null;
        }
    }
}
