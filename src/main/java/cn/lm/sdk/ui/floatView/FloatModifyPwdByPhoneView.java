package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.means.callback.ICommonCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗用绑定手机的验证码修改密码; 没绑定手机时先去绑定(GoBingPhone),
 * 也可换成原密码修改(GoFloatModifyPwdByLetterViewBtn). 结果交给 callBack
 */
public class FloatModifyPwdByPhoneView extends RelativeLayout {

    private Activity mActivity;
    private ICommonCallBack mCallBack;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private String mobile;
    private String codeSign;
    private String timeout;

    public FloatModifyPwdByPhoneView(Activity activity, ICommonCallBack callBack) {
        super(activity);
        mActivity = activity;
        mCallBack = callBack;
        mobile = CallbackResultService.mSession.mobile;
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_modify_pwd_by_phone"), this);
        TextView phoneText = (TextView) findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_number"));
        codeEdit = (EditText) findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_code"));
        newPwdEdit = (EditText) findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_new"));
        View form = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_form"));
        View goBind = findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_go_bind_phone"));
        if (TextUtils.isEmpty(mobile)) {
            form.setVisibility(View.GONE);
            goBind.setVisibility(View.VISIBLE);
        } else {
            phoneText.setText("已绑定手机: " + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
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
                CallbackManager2.sdkCallBack.callback(821074981, "GoBingPhone");
            }
        });
        findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_by_letter_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981, "GoFloatModifyPwdByLetterViewBtn");
            }
        });
        ((Button) findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_get_code"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        ((Button) findViewById(ResourceUtil.getId(activity, "jg_modify_pwd_phone_confirm"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString();
                if (code.isEmpty()) {
                    ToastUitl.ToastMessage(mActivity, "请输入验证码");
                } else if (codeSign == null) {
                    ToastUitl.ToastMessage(mActivity, "请先获取验证码");
                } else if (newPwd.length() < 6 || newPwd.length() > 20 || newPwd.contains(" ")) {
                    ToastUitl.ToastMessage(mActivity, "密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
                } else {
                    modifyPwd(code, newPwd);
                }
            }
        });
    }

    /**
     * 验证码发到绑定的手机; type 1: 手机号须已注册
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

    private void modifyPwd(String code, final String newPwd) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).modifyPwdByPhone(mobile, code, newPwd, "",
                        CallbackResultService.mSession.sessionId, codeSign, timeout), null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") != 0) {
                                ToastUitl.ToastMessage(mActivity, "修改密码失败, " + obj.getString("msg"));
                                mCallBack.onFailed(1, obj.getString("msg"));
                                return;
                            }
                            CallbackResultService.mSession.password = newPwd;
                            CallbackResultService.mSession.newPassword = newPwd;
                            UserDataBase.getInstance(mActivity).update(CallbackResultService.mSession);
                            ToastUitl.ToastMessage(mActivity, "修改密码成功");
                            removeAllViews();
                            mCallBack.onSuccess(0, "修改密码成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastUitl.ToastMessage(mActivity, "修改密码失败");
                        mCallBack.onFailed(1, "修改密码失败");
                    }
                });
    }
}
