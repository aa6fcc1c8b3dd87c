/*
 * Shows a top-anchored permission explanation dialog holding up to two titled text blocks.
 * getInstance makes a new builder object, the setters fill it, and show posts to the main looper
 * to inflate the layout, bind the texts and size the window. The dialog lives in a static field
 * shared by all instances, so show closes any dialog still on screen before making a new one, and
 * hide or hideDelayed close whichever one is current. All dialog work runs on the main thread
 * through the static handler, so these methods may be called from any thread.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import fusion.lm.communal.utils.various.ResUtils;

/**
 * 权限说明dialog
 */
public class PermissionsDescriptionDialog {
    private static PermissionsDescriptionDialog minstance;
    /**
     * Bound to the main looper so every dialog operation runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static Dialog dialog;

    private String title;
    private String title2;
    private String content = "";
    private String content2 = "";
    private OnOperateListener operateListener;
    private boolean flag;

    public interface OnOperateListener {
        void onSure();

        void onCancel();
    }


    /**
     * Replaces the static instance on every call; the setters return that static instance, so a
     * setter chain should start from the getInstance call that made it.
     */
    public static PermissionsDescriptionDialog getInstance() {
        minstance = new PermissionsDescriptionDialog();
        return minstance;
    }

    public PermissionsDescriptionDialog setTitle(String title) {
        this.title = title;
        return minstance;
    }

    public PermissionsDescriptionDialog setTitle2(String title2) {
        this.title2 = title2;
        return minstance;
    }


    public PermissionsDescriptionDialog setContent(String content) {
        this.content = content;
        return minstance;
    }

    public PermissionsDescriptionDialog setContent(String content, boolean flag) {
        this.content = content;
        this.flag = flag;
        return minstance;
    }

    public PermissionsDescriptionDialog setContent2(String content) {
        this.content2 = content;
        return minstance;
    }

    public PermissionsDescriptionDialog setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
        return minstance;
    }

    /**
     * The context is used to build the dialog and is cast to Activity when measuring the screen,
     * so it has to be an Activity.
     */
    public void show(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                dialog = new Dialog(context, ResUtils.getInstance().getStyleResIDByName("MyDialogStyle"));
                View view = View.inflate(context, ResUtils.getInstance().getLayoutResByName("jgsdk_permissons_dialog"), null);
                dialog.setContentView(view);
                initView(view);
                // With cancelable false the back key cannot close it, so it stays until hide or
                // hideDelayed runs.
                dialog.setCancelable(false);//点击屏幕的其他地方不会消失

                //获取屏幕的宽和高
                //设置dialog的宽高和他的宿主窗口相当
                final Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // In landscape the width is 17/20 of the screen height, divided first: a height of
                // 1080 gives 1080 / 20 = 54, then 54 * 17 = 918 pixels. In portrait it is the full
                // screen width.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //如果是横屏
                    lp.width = getScreenHeight(context) / 20 * 17;
                } else {
                    lp.width = getScreenWidth(context);
                }
                window.setGravity(Gravity.TOP);
                window.setAttributes(lp);


                dialog.show();
            }
        });

    }

    /**
     * Dismisses and clears the shared dialog on the main thread; a dialog that exists but is not
     * showing is left in the field.
     */
    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }


    /**
     * Same as hide but after delayMillis, acting on whichever dialog is current when the delay
     * ends.
     */
    public void hideDelayed(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, delayMillis);
    }


    /**
     * 设置dialog的view
     */
    private void initView(View view) {

        //标题
        final TextView tvtitle = view.findViewById(ResUtils.getInstance().getIdResByName("tv_tvitle"));//标题
        // TextUtils.isEmpty is true for null as well as "", so an unset title hides the view.
        if (!TextUtils.isEmpty(title)) {
            tvtitle.setText(title);
            tvtitle.setVisibility(View.VISIBLE);
        } else {
            tvtitle.setVisibility(View.GONE);
        }

        //内容
        final TextView tvcontent = view.findViewById(ResUtils.getInstance().getIdResByName("tv_content"));//内容
        // The content fields default to "", so an unset body shows an empty view rather than
        // failing.
        tvcontent.setText(content);

        //标题2
        final TextView tvtitle2 = view.findViewById(ResUtils.getInstance().getIdResByName("tv_tvitle2"));//标题2
        if (!TextUtils.isEmpty(title2)) {
            tvtitle2.setText(title2);
            tvtitle2.setVisibility(View.VISIBLE);
        } else {
            tvtitle2.setVisibility(View.GONE);
        }

        //内容2
        final TextView tvcontent2 = view.findViewById(ResUtils.getInstance().getIdResByName("tv_content2"));//内容2
        tvcontent2.setText(content2);
    }


    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads pixel size from the activity's default display; a non-Activity context fails at
        // the cast.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.i("widthPixels", metrics.widthPixels + "");
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }
}
