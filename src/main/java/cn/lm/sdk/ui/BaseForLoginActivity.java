/*
 * Base class for login screens. onCreate makes the window untitled and fullscreen, installs a
 * transparent RelativeLayout as the real content host, and then runs the subclass hooks in order:
 * getExtraParams, loadViewLayout, findViewById, setListener, processLogic. The View-based
 * setContentView overloads place views inside that host, while the int and String overloads
 * resolve a layout and pass it to the superclass. Fragments get the first chance at Back presses.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.lm.sdk.ui.fragment.BackHandlerHelper;
import cn.lm.sdk.util.ResourceUtil;

/**
 * Activity 基类
 */
public abstract class BaseForLoginActivity extends BaseActivity implements View.OnClickListener{
    protected Activity mContext;
    private RelativeLayout mContentView;//内容视图

    private String TAG = "---BaseForLoginActivity---";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity上面的标题栏，并全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        // super is called here so the host becomes the window content, instead of being added into
        // itself through the override below.
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Set before the hooks run, because findViewById(String) and setContentView(String)
        // resolve names through mContext; calling either earlier would pass null.
        mContext = this;
        initView();
    }

    private void initView() {
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * 加载布局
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
     * 获取上一个activity传递过来的参数
     */
    protected abstract void getExtraParams();
    //<editor-fold desc="super调用">

    /**
     * activity 基类处理finish操作
     */
    @Override
    public void finish() {
        super.finish();
    }

    public View findViewById(String id) {
        // Resolves the id by name through ResourceUtil, for example btn_login to its generated int
        // id.
        return super.findViewById(ResourceUtil.getId(mContext, id));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void setContentView(String viewId) {
        // Goes straight to the superclass, so this layout skips mContentView and the stub
        // listener.
        super.setContentView(ResourceUtil.getLayoutId(mContext, viewId));
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
    }
    //</editor-fold>

    /**
     * 获取contentVIew（父类view）
     *
     * @return
     */
    public View getParentView() {
        return mContentView;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Removes whatever the host held, so each call shows a single view.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
        setStubClickListenerForView(view);
    }

    @Override
    public void setContentView(View view) {
        // A view set without params is sized to its content and centered in the full-screen host.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, params);
    }


    /**
     * 给还没有点击监听的view添加一个空的stub listener
     *
     * @param view
     */
    private void setStubClickListenerForView(View view) {
        // Setting a click listener makes the view clickable, so taps on it are consumed by the
        // view and do not fall through to what lies beneath. A listener that is already set is
        // kept.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // empty
                }
            });
        }
    }

    /**
     * Fragment 优先处理back按钮，未处理时交给父Activity的onBackPressed
     */
    @Override
    public void onBackPressed() {
        // Fragments handle Back first; the activity's own Back runs only when none of them does.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

}
