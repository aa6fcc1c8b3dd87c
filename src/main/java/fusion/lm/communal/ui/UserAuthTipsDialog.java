package fusion.lm.communal.ui;

import android.content.Context;

import fusion.lm.communal.ui.view.AuthBaseDialog;

/**
 * 拒绝协议后的提示：需同意协议才能进入游戏
 */
public class UserAuthTipsDialog extends AuthBaseDialog {

    public UserAuthTipsDialog(Context context) {
        super(context);
    }

    /**
     * The user must choose: back press and outside taps do not close it.
     */
    @Override
    public void doEngine() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvCancel.setText("退出游戏");
        tvOk.setText("查看协议");
    }

    @Override
    public String getContainerLayout() {
        return "fusion_lmsdk_auth_tips";
    }

    @Override
    public String getTitle() {
        return "温馨提示";
    }
}
