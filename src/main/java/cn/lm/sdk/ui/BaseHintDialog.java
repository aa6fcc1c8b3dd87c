/*
 * Builds its whole layout in code rather than from resources: a vertical white panel holding the
 * title, the content, one full-width button and a hidden two-button bar. The constructor creates
 * the views and gives every button a listener that dismisses the dialog. onCreate only attaches
 * the panel. The setters change text, listeners or which button row is visible, so they work
 * before or after show.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框: 标题, 内容, 下面一个按钮(setAction/setActionClick);
 * showBottomAction 后换成左右两个按钮(setAction(左, 右)/setBottomActionClick).
 * 没设点击时按钮只关闭提示框.
 */
public class BaseHintDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mAction;
    private final LinearLayout mBottomBar;
    private final Button mBottomLeft;
    private final Button mBottomRight;
    private final LinearLayout mRoot;

    public BaseHintDialog(Activity activity) {
        super(activity);
        // 16 dp converted to pixels by display density: at density 2.0 this is 32, and the int
        // cast drops any fraction.
        int pad = dp(activity, 16);
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mRoot.setPadding(pad, pad, pad, pad);

        mTitle = new TextView(activity);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mRoot.addView(mTitle);

        mContent = new TextView(activity);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setTextSize(15);
        mContent.setPadding(0, pad, 0, pad);
        mRoot.addView(mContent);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mAction = new Button(activity);
        mAction.setText("确定");
        mAction.setOnClickListener(close);
        mRoot.addView(mAction);

        mBottomBar = new LinearLayout(activity);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        // Stays hidden until showBottomAction. Both rows exist from the start, so switching never
        // rebuilds views.
        mBottomBar.setVisibility(View.GONE);
        mBottomLeft = new Button(activity);
        mBottomLeft.setText("取消");
        mBottomLeft.setOnClickListener(close);
        mBottomRight = new Button(activity);
        mBottomRight.setText("确定");
        mBottomRight.setOnClickListener(close);
        // Width 0 with weight 1 on each makes the two buttons split the row evenly.
        mBottomBar.addView(mBottomLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mBottomBar.addView(mBottomRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mRoot.addView(mBottomBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before any content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(mRoot);
    }

    private static int dp(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog's own title so the text goes into the panel's title view while the
        // window title bar stays off.
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    /**
     * 单个按钮的文字
     */
    public void setAction(String action) {
        mAction.setText(action);
    }

    /**
     * 底部左右两个按钮的文字
     */
    public void setAction(String left, String right) {
        mBottomLeft.setText(left);
        mBottomRight.setText(right);
    }

    public void setActionClick(View.OnClickListener listener) {
        // Replaces the dismissing listener, so after a click the dialog stays open unless the new
        // listener dismisses it.
        mAction.setOnClickListener(listener);
    }

    /**
     * 换成底部左右两个按钮
     */
    public void showBottomAction() {
        mAction.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * @param left  左边(取消/继续)按钮
     * @param right 右边(确认)按钮
     */
    public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
        // Same rule as setActionClick: these replace the dismissing listeners on both bottom
        // buttons.
        mBottomLeft.setOnClickListener(left);
        mBottomRight.setOnClickListener(right);
    }
}
