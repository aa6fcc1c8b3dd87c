/*
 * Shows a resource-based confirm dialog built from texts fixed at construction. The constructor
 * looks up the MyDialogStyle theme and keeps the strings. onCreate inflates lmsdk_tips_dialog,
 * fills the title, content and buttons, and sends clicks on the shown buttons to onClick, which
 * closes the dialog and then calls the matching listener.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.util.ResourceUtil;

/**
 * 提示框: 标题, 内容, 确认按钮, 可选的取消按钮(文字为空时不显示).
 * 确认回调 onConfirm, 取消回调 onClose, 点击后都会关闭.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    private final String title;
    private final String content;
    private final String confirmText;
    private final String cancelText;
    private TextView confirmView;
    private TextView cancelView;
    private TipsActionListener actionListener;
    private TipsCloseListener closeListener;

    public TipsDialog(Activity activity, String title, String content, String confirmText, String cancelText) {
        // The theme is looked up by name in the host package; getIdentifier returns 0 when no such
        // style exists.
        super(activity, activity.getResources().getIdentifier("MyDialogStyle", "style", activity.getPackageName()));
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "lmsdk_tips_dialog"));
        ((TextView) findViewById(ResourceUtil.getId(getContext(), "lmsdk_tips_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(getContext(), "lmsdk_tips_content"))).setText(content);
        confirmView = findViewById(ResourceUtil.getId(getContext(), "lmsdk_tips_confirm"));
        cancelView = findViewById(ResourceUtil.getId(getContext(), "lmsdk_tips_cancel"));
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
        // An empty or null cancelText hides the button and gives it no listener, so onClose can
        // never fire.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes before calling the listener. An unset listener is skipped, so the click then only
        // closes the dialog.
        dismiss();
        if (v == confirmView) {
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        } else if (v == cancelView) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    /**
     * Listeners are read at click time, so they can be set before or after show.
     */
    public void setOnConfirmListener(TipsActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }
}
