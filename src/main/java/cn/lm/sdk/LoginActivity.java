/*
 * Hosts the login-related screens as fragments in one container and swaps them on jump.
 * getExtraParams reads type and from_page, loadViewLayout picks the container view from type, and
 * processLogic shows the first screen: the real-name screen with from_type and from_page for type
 * 2, otherwise the auto-login screen. Every screen opened through either jump replaces the current
 * one and goes on the back stack, while the first screen does not.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.ui.BaseForLoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.AutoLoginFragment;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.ui.fragment.view.AbstractView;
import cn.lm.sdk.ui.fragment.view.FragmentBaseAutoView;
import cn.lm.sdk.ui.fragment.view.FragmentBaseView;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.ScreenOrientationUtil;

/**
 * 登录界面的宿主: 登录, 注册, 找回密码, 实名各界面都是放在这里的 Fragment, 用 jump 切换.
 * extras: type 1 重新登录, 2 充值前补实名(直接打开实名界面); from_page 来源页, 交给实名界面.
 */
public class LoginActivity extends BaseForLoginActivity implements IFragmentInterface {
    /** extras type: 重新登录 */
    public static final int TYPE_RELOGIN = 1;
    /** extras type: 充值前补实名 */
    public static final int TYPE_REAL_NAME = 2;

    private int mType;
    private String mFromPage;
    private AbstractView mFragmentView;

    /**
     * 记一条登录注册日志, 随登录注册日志定时上报
     *
     * @param code 事件编号(切换账号, 注册, 手机登录, 忘记密码, 协议等点击)
     */
    public static void recordLog(Activity activity, int code) {
        // A null activity records nothing instead of failing.
        if (activity == null) {
            return;
        }
        // The code is stored as its decimal string under the login_register kind and uploaded
        // later with the rest of that batch.
        ApiClient.getInstance(activity).addLog(ApiClient.LOG_LOGIN_REGISTER, String.valueOf(code));
    }

    @Override
    protected void getExtraParams() {
        // A missing type leaves 0, which takes the auto-login path just like type 1.
        mType = getIntent().getIntExtra("type", 0);
        mFromPage = getIntent().getStringExtra("from_page");
    }

    @Override
    protected void loadViewLayout() {
        boolean portrait = ScreenOrientationUtil.isVertialScreen(this);
        // Type 2 gets a FragmentBaseView, every other type a FragmentBaseAutoView; both receive
        // the current orientation.
        if (mType == TYPE_REAL_NAME) {
            mFragmentView = new FragmentBaseView(this, portrait, false);
        } else {
            mFragmentView = new FragmentBaseAutoView(this, portrait, true);
        }
        setContentView(mFragmentView, mFragmentView.layoutParams());
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        // 重建时 FragmentManager 已恢复了原来的界面
        if (getSupportFragmentManager().findFragmentById(mFragmentView.getFragmentContainerId()) != null) {
            // Showing a fresh first screen here would stack a second copy over the restored one.
            return;
        }
        if (mType == TYPE_REAL_NAME) {
            Bundle args = new Bundle();
            args.putInt("from_type", TYPE_REAL_NAME);
            args.putString("from_page", mFromPage);
            // Passed false so the first screen is not on the back stack and popping cannot leave
            // the container empty.
            show(RealNameFragment.class, args, false);
        } else {
            // 自动登录界面自己决定接着去快速登录还是手机登录
            show(AutoLoginFragment.class, null, false);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void jump(Class<? extends BaseFragment> cls, Bundle args) {
        show(cls, args, true);
    }

    /**
     * 现有界面都不回传结果, 带请求编号的跳转和普通跳转一样
     */
    @Override
    public void jump(Class<? extends BaseFragment> cls, Bundle args, int requestCode) {
        show(cls, args, true);
    }

    /**
     * 换上 cls 的新界面; addToBackStack 时返回键回到上一个界面
     */
    private void show(Class<? extends BaseFragment> cls, Bundle args, boolean addToBackStack) {
        // Once the activity is finishing, jumps are ignored rather than committed to a closing
        // host.
        if (isFinishing()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Built through the manager's FragmentFactory, the same route used when fragments are
        // restored; args, possibly null, become its arguments.
        BaseFragment fragment = (BaseFragment) fm.getFragmentFactory().instantiate(getClassLoader(), cls.getName());
        fragment.setArguments(args);
        FragmentTransaction transaction = fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(mFragmentView.getFragmentContainerId(), fragment, cls.getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(cls.getSimpleName());
        }
        // Allowing state loss lets a jump made after the state is saved commit without an
        // exception, though that change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }
}
