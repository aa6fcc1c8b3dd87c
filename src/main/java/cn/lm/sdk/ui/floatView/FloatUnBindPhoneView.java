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
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗解绑手机: 验证码发到已绑定的手机; 成功后通知面板 FloatUnBindPhoneSuccess
 */
public class FloatUnBindPhoneView extends RelativeLayout {

    private Activity mActivity;
    private EditText codeEdit;
    private String mobile;
    private String codeSign;
    private String timeout;

    public FloatUnBindPhoneView(Activity activity) {
        super(activity);
        mActivity = activity;
        mobile = CallbackResultService.mSession.mobile;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_unbind_phone"), this);
        TextView phoneText = (TextView) findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_number"));
        phoneText.setText("已绑定手机: " + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_code"));
        Button getCode = (Button) findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_get_code"));
        Button confirm = (Button) findViewById(ResourceUtil.getId(activity, "jg_unbind_phone_confirm"));

        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                if (code.isEmpty()) {
                    ToastUitl.ToastMessage(mActivity, "请输入验证码");
                } else if (codeSign == null) {
                    ToastUitl.ToastMessage(mActivity, "请先获取验证码");
                } else {
                    unbindPhone(code);
                }
            }
        });
    }

    /**
     * 发验证码; type 1: 手机号须已注册
     */
    private void sendCode() {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).sendCode(1, mobile), null, new ResponseListener<String>() {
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

    private void unbindPhone(String code) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).unbindPhone(mobile, code, codeSign, timeout), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") != 0) {
                                ToastUitl.ToastMessage(mActivity, "解绑手机失败, " + obj.getString("msg"));
                                return;
                            }
                            CallbackResultService.mSession.mobile = "";
                            ToastUitl.ToastMessage(mActivity, "解绑手机成功");
                            removeAllViews();
                            CallbackManager2.sdkCallBack.callback(821077481, "FloatUnBindPhoneSuccess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastUitl.ToastMessage(mActivity, "解绑手机失败");
                    }
                });
    }
}
