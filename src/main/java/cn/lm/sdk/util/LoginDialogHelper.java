/*
 * Builds and shows a fixed hint dialog, with a title, a message and one acknowledge button, on the
 * activity given at construction.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.app.Dialog;

import cn.lm.sdk.ui.BaseHintDialog;

/**
 * 修改密码界面的 "手机号不能用了?" 说明
 */
public class LoginDialogHelper {
    private final Activity mActivity;

    public LoginDialogHelper(Activity activity) {
        mActivity = activity;
    }

    public Dialog createDialog() {
        BaseHintDialog dialog = new BaseHintDialog(mActivity);
        dialog.setTitle("温馨提示");
        dialog.setContent("绑定的手机号已停用或收不到验证码时，请联系客服解绑后再修改密码");
        dialog.setAction("我知道了");
        // The dialog is already showing when it is returned, so the caller only keeps the handle,
        // for example to dismiss it.
        dialog.show();
        return dialog;
    }
}
