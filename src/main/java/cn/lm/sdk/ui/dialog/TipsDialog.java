/*
 * Shows a blocking, full-screen tips dialog with a title, a description and one action button,
 * finding its style, layout and view ids by name in the host package at run time. getAndShow
 * builds the dialog, sizes its window and shows it. Showing triggers onCreate, which inflates the
 * layout and fills the views. Pressing the button calls the listener and then dismisses the
 * dialog.
 */
package cn.lm.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TipsDialog extends AlertDialog implements View.OnClickListener {

    private String title;
    private String desc;
    private String actionName;
    private Activity context;
    private ActionListener actionListener;
    private TextView tv_title;
    private TextView tv_desc;
    private Button btn_action;



    /**
     * Only stores the texts and the listener. The views can't be touched yet, because the layout
     * is set later in onCreate.
     */
    protected TipsDialog(Activity context, String title, String desc, String actionName, ActionListener listener) {
        super(context, context.getResources().getIdentifier("lmDialog", "style", context.getPackageName()));
        this.title = title;
        this.desc = desc;
        this.actionName = actionName;
        this.context = context;
        this.actionListener = listener;
    }

    public static AlertDialog getAndShow(Activity context,String title, String desc,String actionName,ActionListener actionListener) {
        TipsDialog dialog = new TipsDialog(context, title, desc, actionName, actionListener);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window attributes are set before show, so the first layout already fills the screen
        // in both directions and is centred.
        dialog.getWindow().setAttributes(layoutParams);
        // Not cancelable: the back key and outside touches don't close it, so the action button is
        // the dialog's own way out.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Must run after setContentView, or findViewById finds nothing. Each text is replaced only
     * when it is non-empty, so a null or empty argument keeps whatever text the layout defines.
     */
    private void initView() {
        tv_title = findViewById(getContext().getResources().getIdentifier("tvTitle", "id", getContext().getPackageName()));
        tv_desc = findViewById(getContext().getResources().getIdentifier("tvDesc", "id", getContext().getPackageName()));
        btn_action = findViewById(getContext().getResources().getIdentifier("btn_action" ,"id",getContext().getPackageName()));
        btn_action.setOnClickListener(this);
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);
        if (!TextUtils.isEmpty(desc)){
            tv_desc.setText(desc);
        }
        if (!TextUtils.isEmpty(actionName)){
            btn_action.setText(actionName);
        }
    }

    @Override
    public void onClick(View v) {
        // The button id is looked up by name again and compared, because no id is stored; only the
        // action button has this listener.
        if (v.getId() == getContext().getResources().getIdentifier("btn_action" ,"id",getContext().getPackageName())) {
            if (actionListener != null) {
                // The listener runs before dismiss, so it receives a dialog that is still showing.
                actionListener.onClick(this);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the layout by name; initView depends on this content being set first.
        setContentView(getContext().getResources().getIdentifier("lmsdk_tips", "layout",context.getPackageName()));
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the Activity reference once the dialog leaves its window; onStop does the same.
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }


    public interface ActionListener {
        void onClick(Dialog dialog);
    }

}
