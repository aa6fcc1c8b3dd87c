/*
 * Shows an AuthPermissionDialog stretched to fill the window and centered, at most once per
 * instance. show builds and displays it through init and keeps it in mDialog; dismiss closes
 * mDialog and logs which of the held fields are null. Both public methods are synchronized on the
 * instance.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * 权限声明提示
 */
public class PermissionDialog {
    private AuthPermissionDialog permissionUIDialog;
    /**
     * Set by show and checked first there, so a second show returns without building again.
     */
    private AuthPermissionDialog mDialog;
    private WindowManager.LayoutParams params;
    private Activity context;
    private Window win;

    public PermissionDialog(Activity context) {
        this.context = context;
    }

    /**
     * Applies centered, match-parent layout params to the dialog window before showing, so it
     * opens covering the full window; returns the same object it stores in permissionUIDialog.
     */
    private AuthPermissionDialog init() {

        permissionUIDialog = new AuthPermissionDialog(context);

        win = permissionUIDialog.getWindow();
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        if (permissionUIDialog.isShowing()) {
            return permissionUIDialog;
        }

        permissionUIDialog.show();

        return permissionUIDialog;
    }

    /**
     * The null checks only log; only mDialog is dismissed and no field is cleared.
     */
    public synchronized void dismiss() {
        if (mDialog == null) {
            LmGameLogger.e("mDialog为空");
        }

        if (mDialog != null) {
            LmGameLogger.e("mDialog不为空");
            mDialog.dismiss();
        }

        if (permissionUIDialog == null) {
            LmGameLogger.e("permissionUIDialog为空");
        }

        if (permissionUIDialog != null) {
            LmGameLogger.e("permissionUIDialog不为空");
        }

        if (win == null) {
            LmGameLogger.e("win为空");
        }
    }

    public synchronized void show() {
        if (null != mDialog) {
            return;
        }


        if (mDialog == null) {
            mDialog = init();
        }



    }
}
