/*
 * Builds and shows one Android alert dialog in one of four layouts, filling it with the caller's
 * title and text and routing button clicks to a dialogListener. show(type) picks the builder by
 * type only when no dialog is held; each builder returns an unshown AlertDialog whose buttons call
 * the listener and then dismiss it. Every dismiss listener clears mDialog, so the next show call
 * builds a new dialog and may use a different type. disMiss closes the current dialog from outside
 * and leaves the listener's onDismiss to run through the same path.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;

/**
 * describe 通用的对话框：适用于根据提供的文字和点击同意拒绝的回调生成对话框
 */
public class NoticeDialog {

    /**
     * Values passed to show(int) to choose the layout; a value outside these four builds no
     * dialog.
     */
    public static final int TYPE_NORMAL = 1;//通知
    public static final int TYPE_WARNING = 2;//警示
    public static final int TYPE_EXIT = 3;//退出
    public static final int TYPE_AGREEMENT = 4;//用户协议窗口

    /**
     * Current dialog, or null when none has been built or the last one was dismissed; the click
     * handlers dismiss through this field, so show assigns it before showing.
     */
    private AlertDialog mDialog;
    private Activity mActivity;
    private dialogListener listener;
    private String title = "你瞅啥?";//标题
    /**
     * Body text in the inflated layouts, but the positive button label in the exit dialog.
     */
    private String msg = "瞅你咋的!";//内容，退出对话框中为第一个按钮
    /**
     * Only read by the exit dialog, as its neutral button label.
     */
    private String msg2 = "你再瞅试试?";//退出对话框中的第二个按钮

    /**
     * Stores everything needed to build the dialog later; nothing is inflated until show is
     * called.
     */
    public NoticeDialog(Activity context, String title, String msg, String msg2, dialogListener back) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        mActivity = context;
        this.listener = back;
    }

    /**
     * Inflates the two-button agreement layout: cancel reports clickCancel, confirm reports
     * clickConfirm, and both then dismiss, which in turn triggers onDismiss.
     */
    private AlertDialog initAgreementDialog() {
        AlertDialog.Builder builder;
        // Material light alert theme from API 21 up, Holo light on older devices; the other three
        // builders make the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_pdialog"), null);
        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
        tv_title.setText(title);
        TextView tv_content = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
        tv_content.setText(msg);
        TextView cancel = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickCancel();
                mDialog.dismiss();
            }
        });

        TextView ok = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickConfirm();
                mDialog.dismiss();
            }
        });
        // Runs for button dismissals, back-key cancels and disMiss alike, so onDismiss fires once
        // per closed dialog and the next show rebuilds from scratch.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        builder.setView(view);
        return builder.create();

    }

    /**
     * Uses the stock AlertDialog buttons instead of an inflated layout, with the title shown as
     * the message text.
     */
    private AlertDialog initExitDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setMessage(title);
        // Back key or an outside tap closes it too, which reaches the listener only through
        // onDismiss, not through either click callback.
        builder.setCancelable(true);
        // The positive button, labelled with msg, reports clickCancel, while the neutral button,
        // labelled with msg2, reports clickConfirm.
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.clickCancel();
                mDialog.dismiss();
            }
        });
        builder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.clickConfirm();
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        return builder.create();

    }

    /**
     * Single-button notice: the confirm view reports clickConfirm and dismisses.
     */
    private AlertDialog initNormalDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_ndialog"), null);
        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
        tv_title.setText(title);
        TextView tv_content = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
        tv_content.setText(msg);
        TextView ok = view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickConfirm();
                mDialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        builder.setView(view);
        return builder.create();

    }

    /**
     * Warning layout with a bold title and a bold fixed confirm label; the body is prefixed with
     * two tabs to indent its first line.
     */
    private AlertDialog initWarningDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        View view = View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_wdialog"), null);
        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setText(title);
        TextView tv_content = view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
        tv_content.setText("\t\t" + msg);
        TextView ok = view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
        ok.getPaint().setFakeBoldText(true);
        ok.setText("确定");
        RelativeLayout confirmRow = view.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));
        builder.setView(view);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null)
                    listener.onDismiss();
                mDialog = null;
            }
        });
        // The click listener sits on the whole confirm row rather than on the label, so a tap
        // anywhere in the row confirms.
        confirmRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickConfirm();
                mDialog.dismiss();
            }
        });
        return builder.create();
    }


    /**
     * Does nothing when no dialog exists or it is already hidden; otherwise the dismiss listener
     * clears mDialog.
     */
    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            LmGameLogger.v("lmgame_sdk", "disMiss");
            mDialog.dismiss();
        }
    }

    /**
     * A dialog already held is reused whatever type is passed now, so changing the type takes
     * effect only after the current dialog has been dismissed.
     */
    public void show(int type) {
        if (mDialog == null) {
            if (type == TYPE_NORMAL) {
                mDialog = initNormalDialog();
            } else if (type == TYPE_WARNING) {
                mDialog = initWarningDialog();
            } else if (type == TYPE_EXIT) {
                mDialog = initExitDialog();
            } else if (type == TYPE_AGREEMENT) {
                mDialog = initAgreementDialog();
            }
        }
        // Any exception from isShowing or show, including one from a null dialog when type matched
        // none of the four constants, is logged rather than thrown.
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            } else {
                LmGameLogger.d("lmgame_sdk", "dialog is showing...");
            }

        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
        }
    }
}
