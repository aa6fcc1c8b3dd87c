package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.CallbackManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗绑定手机: 手机号, 短信验证码; 成功后通知面板 FloatBindPhoneSuccess
 */
public class FloatBindPhoneView extends RelativeLayout {

    private Activity mActivity;
    private EditText phoneEdit;
    private EditText codeEdit;
    // 发验证码应答里的签名和过期时间, 绑定时带上
    private String codeSign;
    private String timeout;

    public FloatBindPhoneView(Activity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_bind_phone"), this);
        phoneEdit = (EditText) findViewById(ResourceUtil.getId(activity, "jg_bind_phone_number"));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(activity, "jg_bind_phone_code"));
        Button getCode = (Button) findViewById(ResourceUtil.getId(activity, "jg_bind_phone_get_code"));
        Button confirm = (Button) findViewById(ResourceUtil.getId(activity, "jg_bind_phone_confirm"));

        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (checkPhone(phone)) {
                    sendCode(phone);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!checkPhone(phone)) {
                    return;
                }
                if (code.isEmpty()) {
                    ToastUitl.ToastMessage(mActivity, "请输入验证码");
                } else if (codeSign == null) {
                    ToastUitl.ToastMessage(mActivity, "请先获取验证码");
                } else {
                    bindPhone(phone, code);
                }
            }
        });
    }

    private boolean checkPhone(String phone) {
        if (!Utils.phoneValidation(phone)) {
            ToastUitl.ToastMessage(mActivity, "请输入正确手机号码，手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * 发验证码; type 2: 手机号须未注册
     */
    private void sendCode(String phone) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).sendCode(2, phone), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") != 0) {
                                ToastUitl.ToastMessage(mActivity, obj.getString("msg"));
                                return;
                            }
                            JSONObject data = new JSONObject(ApiClient.getInstance(mActivity).decryptResponseResult(response));
                            codeSign = data.getString("code_sign");
                            timeout = data.getString("timeout");
                            ToastUitl.ToastMessage(mActivity, "验证码已发送");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastUitl.ToastMessage(mActivity, "发送失败");
                    }
                });
    }

    private void bindPhone(final String phone, String code) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).bindPhone(phone, code, codeSign, timeout), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") != 0) {
                                ToastUitl.ToastMessage(mActivity, "绑定手机失败, " + obj.getString("msg"));
                                return;
                            }
                            CallbackResultService.mSession.mobile = phone;
                            ToastUitl.ToastMessage(mActivity, "绑定手机成功");
                            removeAllViews();
                            CallbackManager2.sdkCallBack.callback(821077481, "FloatBindPhoneSuccess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastUitl.ToastMessage(mActivity, "绑定手机失败");
                    }
                });
    }
}
