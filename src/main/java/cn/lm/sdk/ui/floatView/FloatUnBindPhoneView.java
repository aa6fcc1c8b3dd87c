/*
 * Page inside the floating panel that removes the bound phone from the account. The number comes
 * from the shared session when the page is built and is shown masked. Get-code sends an SMS code
 * to it as a registered number. Once a code has been sent, Confirm submits the number, the code
 * and SmsCode's code_sign and timeout. On success the session's mobile is cleared, the page
 * empties itself and the panel is notified through CallbackManager2.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;

/**
 * 悬浮窗解绑手机: 验证码发到已绑定的手机; 成功后通知面板 FloatUnBindPhoneSuccess
 */
public class FloatUnBindPhoneView extends RelativeLayout {

    private Activity mActivity;
    private EditText codeEdit;
    private String mobile;
    private FloatAccountHelper.SmsCode smsCode;

    public FloatUnBindPhoneView(Activity activity) {
        super(activity);
        mActivity = activity;
        smsCode = new FloatAccountHelper.SmsCode(activity);
        // Must be a non-null bound number, because it is masked right away and reused for both the
        // code request and the unbind call.
        mobile = CallbackResultService.mSession.mobile;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_unbind_phone"), this);
        TextView phoneText = findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_number"));
        phoneText.setText(FloatAccountHelper.boundPhoneText(mobile));
        codeEdit = findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_code"));
        Button getCode = findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_get_code"));
        Button confirm = findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_confirm"));

        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1: 手机号须已注册
                smsCode.send(1, mobile);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                // No phone check is done, since the number cannot be edited here; only a code and
                // a prior successful send are required.
                if (smsCode.check(code)) {
                    unbindPhone(code);
                }
            }
        });
    }

    private void unbindPhone(String code) {
        FloatAccountHelper.submit(mActivity, ApiClient.getInstance(mActivity).unbindPhone(mobile, code,
                smsCode.codeSign, smsCode.timeout), "解绑手机失败", new FloatAccountHelper.Reply() {
            @Override
            void onOk() {
                // An empty string, rather than null, still makes the phone-based password page
                // show its bind prompt, because that page tests with TextUtils.isEmpty.
                CallbackResultService.mSession.mobile = "";
                ToastUitl.ToastMessage(mActivity, "解绑手机成功");
                removeAllViews();
                CallbackManager2.sdkCallBack.callback(821077481, "FloatUnBindPhoneSuccess");
            }
        });
    }
}
