/*
 * Permission request dialog built on AuthBaseDialog, using the inherited tvCancel and tvOk buttons
 * and findId lookup. doEngine finds the policy block, blocks closing on an outside tap and
 * relabels the buttons disagree and agree; show calls the base show and then makes the policy
 * block visible.
 */
package fusion.lm.communal.ui;

import android.content.Context;
import android.widget.LinearLayout;

import fusion.lm.communal.ui.view.AuthBaseDialog;
import fusion.lm.communal.ui.view.ViewUtils;

/**
 * 权限描述页
 */
public class UserPermissionDesDialog extends AuthBaseDialog {

    private LinearLayout llPolicy;
    private LinearLayout llPolicyUpdate;

    public UserPermissionDesDialog(Context context) {
        super(context);
    }


    /**
     * llPolicy is looked up here and read later by showPolicy, so this has to run before show.
     */
    @Override
    public void doEngine() {
        llPolicy = findViewById(findId("llPolicy"));

        setCanceledOnTouchOutside(false);
        tvCancel.setText("不同意");
        tvCancel.setSelected(false);
        tvOk.setText("同意");

    }

    @Override
    public void onClickOk() {
        super.onClickOk();
    }

    @Override
    public String getContainerLayout() {
        // Name of the layout resource for this dialog's body, returned as a string rather than a
        // resource id.
        return "lmgame_sdk_permission_preview";
    }

    @Override
    public String getTitle() {
        return "授权请求";
    }

    /**
     * Reveals the policy block only after the base show has run.
     */
    @Override
    public void show() {
        super.show();
        showPolicy();
    }

    private void showPolicy() {
        ViewUtils.show(llPolicy);
    }
}
