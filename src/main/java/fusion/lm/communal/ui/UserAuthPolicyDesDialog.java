package fusion.lm.communal.ui;

import android.content.Context;

import fusion.lm.communal.ui.view.AuthBaseDialog;

/**
 * 用户协议与隐私政策授权弹窗
 */
public class UserAuthPolicyDesDialog extends AuthBaseDialog {

    public UserAuthPolicyDesDialog(Context context) {
        super(context);
    }

    /**
     * The user must choose: back press and outside taps do not close it.
     */
    @Override
    public void doEngine() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvCancel.setText("不同意");
        tvOk.setText("同意");
    }

    @Override
    public String getContainerLayout() {
        return "fusion_lmsdk_auth_policy";
    }

    @Override
    public String getTitle() {
        return "用户协议与隐私政策";
    }
}
