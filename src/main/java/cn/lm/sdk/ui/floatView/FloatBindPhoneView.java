/*
 * Page inside the floating panel that binds a phone number to the logged-in account. Get-code
 * validates the number and asks SmsCode for a code to a number that must not be registered yet.
 * Confirm validates the number again and checks the code, then submits the bind with the code_sign
 * and timeout that SmsCode kept. On success the shared session's mobile is updated, the page
 * clears itself and the panel is told through CallbackManager2.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.CallbackManager2;

/**
 * 悬浮窗绑定手机: 手机号, 短信验证码; 成功后通知面板 FloatBindPhoneSuccess
 */
public class FloatBindPhoneView extends RelativeLayout {

    private Activity mActivity;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * There is one SmsCode per page, so bindPhone submits the signature from this page's last
     * successful send.
     */
    private FloatAccountHelper.SmsCode smsCode;

    public FloatBindPhoneView(Activity activity) {
        super(activity);
        mActivity = activity;
        smsCode = new FloatAccountHelper.SmsCode(activity);
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_bind_phone"), this);
        phoneEdit = findViewById(ResourceUtil.getId(activity, "jg_bind_phone_number"));
        codeEdit = findViewById(ResourceUtil.getId(activity, "jg_bind_phone_code"));
        Button getCode = findViewById(ResourceUtil.getId(activity, "jg_bind_phone_get_code"));
        Button confirm = findViewById(ResourceUtil.getId(activity, "jg_bind_phone_confirm"));

        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes this layout's children; the layout itself stays in its parent.
                removeAllViews();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (checkPhone(phone)) {
                    // type 2: 手机号须未注册
                    smsCode.send(2, phone);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // The number is checked again here because it may have been edited after the code
                // was sent; smsCode.check also blocks submission until a send has succeeded.
                if (checkPhone(phone) && smsCode.check(code)) {
                    bindPhone(phone, code);
                }
            }
        });
    }

    private boolean checkPhone(String phone) {
        // The format rules live in Utils.phoneValidation; this method only adds the toast.
        if (!Utils.phoneValidation(phone)) {
            ToastUitl.ToastMessage(mActivity, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    private void bindPhone(final String phone, String code) {
        FloatAccountHelper.submit(mActivity, ApiClient.getInstance(mActivity).bindPhone(phone, code,
                smsCode.codeSign, smsCode.timeout), "绑定手机失败", new FloatAccountHelper.Reply() {
            @Override
            void onOk() {
                // Writing mobile to the shared session lets the phone-based password page and the
                // unbind page, which read it when they are built, see the new number.
                CallbackResultService.mSession.mobile = phone;
                ToastUitl.ToastMessage(mActivity, "绑定手机成功");
                removeAllViews();
                CallbackManager2.sdkCallBack.callback(821077481, "FloatBindPhoneSuccess");
            }
        });
    }
}
