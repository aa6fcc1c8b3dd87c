/*
 * Shared pieces for the floating-window pages that bind or unbind a phone and change the password.
 * SmsCode posts the code request and keeps the code_sign and timeout from a successful reply. Its
 * check() refuses to go on until such a reply has arrived, so a send must succeed before a form is
 * submitted. submit posts a prepared URL and routes the reply into a Reply: code 0 reaches onOk,
 * and anything else shows a toast and reaches onFailed. boundPhoneText masks the number those
 * pages show, and checkNewPwd and saveNewPwd guard and store a new password around a successful
 * change.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗账号页(绑定/解绑手机, 修改密码)共用的部分: 短信验证码, 提交和应答处理, 新密码
 */
class FloatAccountHelper {

    /**
     * Only static members and nested types are used, so no instance is ever made.
     */
    private FloatAccountHelper() {
    }

    /**
     * 短信验证码: 发送, 并记下应答里的签名和过期时间, 提交时带上
     */
    static class SmsCode {
        private final Activity mActivity;
        /**
         * Null until a send succeeds, and check() uses that null to tell whether a code was
         * requested; each later successful send overwrites it together with timeout, while a
         * failed send leaves the previous pair in place.
         */
        String codeSign;
        String timeout;

        SmsCode(Activity activity) {
            mActivity = activity;
        }

        /**
         * @param type 1: 手机号须已注册; 2: 须未注册
         */
        void send(int type, String phone) {
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mActivity).sendCode(type, phone), null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A nonzero code shows the server's msg and leaves codeSign and
                                // timeout as they were.
                                if (obj.getInt("code") != 0) {
                                    ToastUitl.ToastMessage(mActivity, obj.getString("msg"));
                                    return;
                                }
                                // The payload is read from the decrypted result of the whole
                                // response, not from the plain JSON parsed just above.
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

        /**
         * 验证码已填且已获取过验证码; 否则提示并返回 false
         */
        boolean check(String code) {
            // code must not be null; callers pass trimmed EditText text, so an entry of only
            // spaces counts as empty.
            if (code.isEmpty()) {
                ToastUitl.ToastMessage(mActivity, "请输入验证码");
                return false;
            }
            if (codeSign == null) {
                ToastUitl.ToastMessage(mActivity, "请先获取验证码");
                return false;
            }
            return true;
        }
    }

    /** 提交的结果 */
    abstract static class Reply {
        /** 应答 code 为 0 */
        abstract void onOk();

        /** 服务器的 msg, 或请求失败时的 failMsg */
        void onFailed(String msg) {
        }
    }

    /**
     * POST 提交(参数已在地址上); 应答 code 为 0 时 onOk, 否则提示 "failMsg, msg"; 请求失败时提示 failMsg
     */
    static void submit(final Activity activity, String url, final String failMsg, final Reply reply) {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Example: failMsg "绑定手机失败" with server msg "x" shows the toast
                            // "绑定手机失败, x" but hands only "x" to onFailed.
                            if (obj.getInt("code") != 0) {
                                String msg = obj.getString("msg");
                                ToastUitl.ToastMessage(activity, failMsg + ", " + msg);
                                reply.onFailed(msg);
                                return;
                            }
                            reply.onOk();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // On a request error the same failMsg is both shown and passed to
                        // onFailed.
                        ToastUitl.ToastMessage(activity, failMsg);
                        reply.onFailed(failMsg);
                    }
                });
    }

    /** "已绑定手机: " 加中间四位打码的手机号 */
    static String boundPhoneText(String mobile) {
        // The pattern needs 3+4+4 digits, so "13800001234" becomes "138****1234"; a number that
        // does not match is shown unchanged, and mobile must not be null.
        return "已绑定手机: " + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 新密码须 6-20 位且不含空格; 否则提示并返回 false
     */
    static boolean checkNewPwd(Activity activity, String newPwd) {
        // Bounds are inclusive, so 6 and 20 characters pass while 5 or 21 fail; only the plain
        // space character is rejected, and no other character is checked here.
        if (newPwd.length() < 6 || newPwd.length() > 20 || newPwd.contains(" ")) {
            ToastUitl.ToastMessage(activity, "密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * 修改成功后保存的账号也换成新密码, 下次自动登录用
     */
    static void saveNewPwd(Activity activity, String newPwd) {
        // Both session fields get the same value before the whole session is written back, so the
        // stored account matches what the server now accepts.
        CallbackResultService.mSession.password = newPwd;
        CallbackResultService.mSession.newPassword = newPwd;
        UserDataBase.getInstance(activity).update(CallbackResultService.mSession);
    }
}
