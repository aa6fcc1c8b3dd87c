/*
 * Permission-explanation dialog on AuthBaseDialog: its content is the fusion_lmsdk_auth_permission
 * layout, and only the OK button is shown.
 */
package fusion.lm.communal.ui;

import android.content.Context;
import android.view.View;

import fusion.lm.communal.ui.view.AuthBaseDialog;

/**
 * 权限说明弹窗：只有一个“我知道了”按钮
 */
public class AuthPermissionDialog extends AuthBaseDialog {

    public AuthPermissionDialog(Context context) {
        super(context);
    }

    @Override
    public void doEngine() {
        // Runs after the base has wired both buttons, so hiding cancel is enough.
        tvCancel.setVisibility(View.GONE);
        tvOk.setText("我知道了");
    }

    @Override
    public String getContainerLayout() {
        return "fusion_lmsdk_auth_permission";
    }

    @Override
    public String getTitle() {
        return "权限说明";
    }
}
