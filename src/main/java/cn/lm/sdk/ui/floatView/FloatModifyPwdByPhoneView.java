/*
 * Page for changing the password with an SMS code sent to the bound phone. The number is taken
 * from the shared session when the page is built, and without one the form is hidden and a bind
 * prompt is shown instead. Get-code sends to that number as an already registered one, and Confirm
 * checks the code and the new password. modifyPwd then submits them with the session id and
 * SmsCode's code_sign and timeout. The outcome reaches the caller's ICommonCallBack, and on
 * success the new password is also saved locally.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.means.callback.ICommonCallBack;

/**
 * 悬浮窗用绑定手机的验证码修改密码; 没绑定手机时先去绑定(GoBingPhone),
 * 也可换成原密码修改(GoFloatModifyPwdByLetterViewBtn). 结果交给 callBack
 */
public class FloatModifyPwdByPhoneView extends RelativeLayout {

    private Activity mActivity;
    /**
     * Receives onSuccess(0, ...) after a change, and onFailed(1, msg) on a refusal or a request
     * error.
     */
    private ICommonCallBack mCallBack;
    private EditText codeEdit;
    private EditText newPwdEdit;
    /**
     * A snapshot of the session's number at construction; binding or unbinding later does not
     * change it for this page.
     */
    private String mobile;
    private FloatAccountHelper.SmsCode smsCode;

    public FloatModifyPwdByPhoneView(Activity activity, ICommonCallBack callBack) {
        super(activity);
        mActivity = activity;
        mCallBack = callBack;
        smsCode = new FloatAccountHelper.SmsCode(activity);
        mobile = CallbackResultService.mSession.mobile;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_modify_pwd_by_phone"), this);
        TextView phoneText = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_number"));
        codeEdit = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_code"));
        newPwdEdit = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_new"));
        View form = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_form"));
        View goBind = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_go_bind_phone"));
        // TextUtils.isEmpty covers both null and "", the value the unbind page writes, so
        // boundPhoneText is only reached with a non-empty number.
        if (TextUtils.isEmpty(mobile)) {
            form.setVisibility(View.GONE);
            goBind.setVisibility(View.VISIBLE);
        } else {
            phoneText.setText(FloatAccountHelper.boundPhoneText(mobile));
        }

        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
            }
        });
        goBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event name is passed on; the receiver chooses the page to open.
                CallbackManager2.sdkCallBack.callback(821074981, "GoBingPhone");
            }
        });
        findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_by_letter_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981, "GoFloatModifyPwdByLetterViewBtn");
            }
        });
        findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1: 手机号须已注册
                smsCode.send(1, mobile);
            }
        });
        findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString();
                // The code is checked first, so a missing code is reported before any password
                // rule; checkNewPwd applies the same 6 to 20 character, no-space limits as the
                // old-password page.
                if (smsCode.check(code) && FloatAccountHelper.checkNewPwd(mActivity, newPwd)) {
                    modifyPwd(code, newPwd);
                }
            }
        });
    }

    private void modifyPwd(String code, final String newPwd) {
        // The empty string and the session id are passed as given; codeSign and timeout come from
        // the last successful send on this page.
        FloatAccountHelper.submit(mActivity, ApiClient.getInstance(mActivity).modifyPwdByPhone(mobile, code, newPwd, "",
                CallbackResultService.mSession.sessionId, smsCode.codeSign, smsCode.timeout), "修改密码失败",
                new FloatAccountHelper.Reply() {
                    @Override
                    void onOk() {
                        FloatAccountHelper.saveNewPwd(mActivity, newPwd);
                        ToastUitl.ToastMessage(mActivity, "修改密码成功");
                        removeAllViews();
                        // The callback runs after the password has been saved and the page
                        // cleared.
                        mCallBack.onSuccess(0, "修改密码成功");
                    }

                    @Override
                    void onFailed(String msg) {
                        // msg is the server's text for a refusal, or "修改密码失败" for a request error;
                        // a malformed reply reaches neither callback.
                        mCallBack.onFailed(1, msg);
                    }
                });
    }
}
