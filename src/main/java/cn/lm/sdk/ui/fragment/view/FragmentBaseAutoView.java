/*
 * Hosts login fragments inside the auto-login layout, which the constructor inflates into this
 * view. Fragments go into pb_fl_container, and the view is attached at wrap-content size, centered
 * in its parent.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;

/**
 * Fragment容器View
 */
public class FragmentBaseAutoView extends AbstractView {
    private static final String TAG = "======FragmentBaseView======";

    private boolean mIsPortrait;
    private boolean mIsAutoLogin;
    private Context mContext;

    public FragmentBaseAutoView(Context context, boolean isPortrait, boolean autoLogin) {
        super(context);
        mIsPortrait = isPortrait;
        // mContext must be set before init, since init resolves the layout ID through it.
        mContext = context;
        mIsAutoLogin = autoLogin;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this view.
        LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getLayoutId(mContext,"jgsdk_activity_account_auto_login"), this);
    }


    @Override
    public int getFragmentContainerId() {
        // Resolved by name on every call, not cached.
        return ResourceUtil.getId(mContext,"pb_fl_container");
    }

    @Override
    public LayoutParams layoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
}
