/*
 * Gives SDK screens a fixed build sequence. onAttach captures the host, and onCreateView runs the
 * five abstract steps in order, then returns the layout that loadViewLayout set through
 * setContentView. Subclasses find controls by id name and route clicks through a debounce that
 * separates single taps from repeated ones. They also inherit empty LoginContract view methods and
 * helpers for toasts, closing the host and asking for permissions. mRootView is the state the
 * steps share, so it must be set before findViewById or getContentView is used.
 */
package cn.lm.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.ui.fragment.FragmentBackHandler;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.ui.fragment.LoginContract;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;

/**
 * 登录等界面的 Fragment 基类, 放在 LoginActivity 之类的宿主里.
 * onCreateView 里依次调 getExtraParams → loadViewLayout → findViewById → setListener → processLogic,
 * loadViewLayout 里用 setContentView 给出布局.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, FragmentBackHandler {
    /** 同一个控件两次点击间隔小于它(毫秒)算快速点击 */
    private static final long FAST_CLICK_INTERVAL = 500;

    protected FragmentActivity mActivity;
    protected Context mContext;
    /** 宿主, 用来跳转界面 */
    protected IFragmentInterface mFragmentCallBack;

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mRootView;
    private View mLastClickView;
    private long mLastClickTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mActivity stays null when the host is not a FragmentActivity, and mFragmentCallBack
        // stays null when the host does not implement IFragmentInterface. finishFragment and
        // requestPermissions then fall back to getActivity().
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
        if (context instanceof IFragmentInterface) {
            mFragmentCallBack = (IFragmentInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        getExtraParams();
        // loadViewLayout must call setContentView before findViewById runs; otherwise mRootView is
        // null and lookups throw. If setContentView is never called, onCreateView returns null.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        return mRootView;
    }

    /**
     * 获取传入的参数(getArguments)
     */
    protected abstract void getExtraParams();

    /**
     * 加载布局, 调 setContentView
     */
    protected abstract void loadViewLayout();

    /**
     * 获取布局控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 处理逻辑
     */
    protected abstract void processLogic();

    /**
     * 正常的点击
     */
    protected abstract void onSingleClick(View v);

    /**
     * 同一控件的快速重复点击
     */
    protected abstract void onFastClick(View v);

    /**
     * 按名称加载布局作为本界面
     */
    public void setContentView(String layoutName) {
        // Uses the inflater and container saved in onCreateView, so it only works from inside that
        // call or later. attachToRoot is false because the fragment manager adds the returned view
        // itself.
        mRootView = mInflater.inflate(ResourceUtil.getLayoutId(mActivity, layoutName), mContainer, false);
    }

    public View getContentView() {
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) mRootView.findViewById(id);
    }

    /**
     * 按 id 名称找控件
     */
    public <T extends View> T findViewById(String idName) {
        return findViewById(ResourceUtil.getId(mActivity, idName));
    }

    /**
     * 去抖: 同一控件 FAST_CLICK_INTERVAL 内再点交给 onFastClick, 否则 onSingleClick
     */
    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Example: taps on one view at 1000, 1300 and 1600 ms give single, fast, single, because a
        // fast tap does not move mLastClickTime. A tap on another view resets the pair.
        if (v == mLastClickView && now - mLastClickTime < FAST_CLICK_INTERVAL) {
            onFastClick(v);
            return;
        }
        mLastClickView = v;
        mLastClickTime = now;
        onSingleClick(v);
    }

    /**
     * 返回键, 默认不处理(宿主弹出上一个界面, 没有时关闭)
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 关闭本界面所在的宿主
     */
    public void finishFragment() {
        FragmentActivity activity = mActivity != null ? mActivity : getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 居中提示
     */
    public void showToast(String msg) {
        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
    }

    // 以下是登录界面(LoginContract.View)回调的空实现, 用不到的界面不必重写

    public void setPresenter(LoginContract.Presenter presenter) {
    }

    public void showPopLoading() {
    }

    public void hidePopwindow() {
    }

    public void showTitle(String title) {
    }

    public void showScreenShotSucc() {
    }

    /**
     * 申请权限, 结果交给 listener(已有权限时直接 onPermissionGranted)
     *
     * @param showDeniedTips 被拒时是否提示去设置里开启
     */
    public void requestPermissions(String[] permissions, boolean showDeniedTips,
            PermissionFragment.PermissionListener listener) {
        FragmentActivity activity = mActivity != null ? mActivity : getActivity();
        // With no host, no callback is made at all, neither granted nor denied.
        if (activity == null) {
            return;
        }
        PermissionFragment.request(activity, permissions, showDeniedTips, listener);
    }
}
