/*
 * Page inside the floating panel for changing the password by entering the old one. Confirm checks
 * that the old password is present and the new one passes FloatAccountHelper.checkNewPwd, then
 * submits both. On success the new password is saved into the session and the local store, and the
 * page clears itself. A link sends the panel the event that switches to the SMS-based page.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;

/**
 * 悬浮窗用原密码修改密码; 也可换成短信验证码修改(GoFloatModifyPwdByPhoneViewBtn)
 */
public class FloatModifyPwdByLetterView extends RelativeLayout {

    private Activity mActivity;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;

    public FloatModifyPwdByLetterView(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_modify_pwd_by_letter"), this);
        oldPwdEdit = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_old"));
        newPwdEdit = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_new"));
        Button confirm = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_confirm"));

        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
            }
        });
        findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_by_phone_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event name is sent; the receiver decides which page to open.
                CallbackManager2.sdkCallBack.callback(821077481, "GoFloatModifyPwdByPhoneViewBtn");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords are read without trimming, so leading or trailing spaces reach
                // checkNewPwd and fail its space rule.
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // The old password is only checked for being non-empty; whether it is correct is
                // left to the server.
                if (oldPwd.isEmpty()) {
                    ToastUitl.ToastMessage(mActivity, "请输入原密码");
                } else if (FloatAccountHelper.checkNewPwd(mActivity, newPwd)) {
                    modifyPwd(oldPwd, newPwd);
                }
            }
        });
    }

    private void modifyPwd(String oldPwd, final String newPwd) {
        // There is no onFailed override, so a refusal is shown only by submit's toast and the page
        // stays open for another try.
        FloatAccountHelper.submit(mActivity, ApiClient.getInstance(mActivity).modifyPwd(oldPwd, newPwd), "修改密码失败",
                new FloatAccountHelper.Reply() {
                    @Override
                    void onOk() {
                        // The password is saved only after the server accepts it, so a refused
                        // change leaves the stored password untouched.
                        FloatAccountHelper.saveNewPwd(mActivity, newPwd);
                        ToastUitl.ToastMessage(mActivity, "修改密码成功");
                        removeAllViews();
                    }
                });
    }
}
