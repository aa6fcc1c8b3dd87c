/*
 * Drives the login and registration pages. Each public action validates its input with the check
 * helpers, builds a URL through ApiClient and sends it with post. The Reply callbacks of post turn
 * the server's decrypted data into a Session. Logins and most registrations go loginReply,
 * loginSuccess, toSession, saveSession: the session becomes CallbackResultService.mSession, is
 * written to the database and USER.DAT, and the view is told which page to show next. codeSign and
 * codeTimeout are shared state: sendCode fills them, and phone login, phone register and
 * bind-phone send them back, so without a prior send-code reply those calls submit the empty
 * initial values. In this class the game callback is invoked only from callBackLoginResult.
 */
package cn.lm.sdk.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.carrier.auth.OneKeyLoginManager;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录注册页的 Presenter: 校验输入, 请求账号服务器, 登录成功后保存会话并回调页面.
 * 页面在 onAttach 中 new LoginPresenter(this).start(), 由 setPresenter 拿到本对象.
 */
public class LoginPresenter implements LoginContract.Presenter {
    /**
     * Shared by login, the register paths and checkAccountAndPassword whenever the agreement box
     * is unchecked.
     */
    private static final String AGREEMENT_TIPS = "请阅读并勾选同意《用户协议》和《隐私政策》";

    /**
     * Fixed at construction; every callback, including those that arrive after a network round
     * trip, talks to this same view.
     */
    private final LoginContract.View mView;
    /** 最近一次发送验证码应答的 code_sign 和 timeout, 随验证码提交 */
    private String codeSign = "";
    /**
     * Both stay empty until the first successful send-code reply, and each later reply overwrites
     * them, so only the sign of the latest code is submitted.
     */
    private String codeTimeout = "";

    public LoginPresenter(LoginContract.View view) {
        mView = view;
        // Registering with the view inside the constructor means the view already holds the
        // presenter before start() is called.
        mView.setPresenter(this);
    }

    /**
     * 一键登录页: 运营商一键登录给出 token 后交给服务器登录({@link #phoneLoginAuth}); 运营商失败时转到验证码登录
     */
    @Override
    public void start() {
        // Only the one-key login page triggers the carrier auth; for any other view, start does
        // nothing.
        if (!(mView instanceof PhoneLoginAuthFragment)) {
            return;
        }
        OneKeyLoginManager.getInstance().loginAuth(context(), new OneKeyLoginManager.AuthListener() {
            @Override
            public void onResult(int code, String result) {
                mView.dismissLoading();
                if (code == OneKeyLoginManager.SUCCESS) {
                    // On success the result string is the carrier token, passed as verifyCode with
                    // a null phone number, which phoneLoginAuth turns into an empty string.
                    phoneLoginAuth(null, result);
                } else {
                    mView.showToast(result);
                    mView.showLoginSwitch(0);
                }
            }
        });
    }

    @Override
    public void getCode(int type, String phoneNumber) {
        // The boolean from sendCode is dropped here; the three-argument overload returns it.
        sendCode(type, phoneNumber);
    }

    /**
     * 同 {@link #getCode(int, String)}, 返回是否发出了请求
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Boolean> T getCode(int type, String phoneNumber, Class<? extends Boolean> verifyCode) {
        // Boolean is final, so T can only be Boolean, and the cast boxes sendCode's result.
        return (T) Boolean.valueOf(sendCode(type, phoneNumber));
    }

    private boolean sendCode(int type, final String phoneNumber) {
        // Only emptiness is checked; returning true means the request was queued, not that a code
        // was sent, since the reply comes later.
        if (TextUtils.isEmpty(phoneNumber)) {
            mView.showToast("请输入正确手机号码，手机号不能为空");
            return false;
        }
        post(ApiClient.getInstance(context()).sendCode(type, phoneNumber), null, new Reply() {
            @Override
            void onSuccess(JSONObject data) {
                codeSign = data.optString("code_sign");
                codeTimeout = data.optString("timeout");
                // The countdown starts only after a successful reply; a failed reply takes the
                // default Reply path and only shows a toast.
                mView.showCodeCountdown();
            }
        });
        return true;
    }

    @Override
    public void login(int type, String account, String password) {
        login(type, account, password, true);
    }

    /**
     * @param type 0 账号登录, 6 自动登录(失败时回到账号登录页)
     */
    @Override
    public void login(final int type, String account, final String password, boolean agreeAgreement) {
        // The checks run in the order agreement, account, password, and the first failure shows
        // one toast and stops; unlike checkAccountAndPassword, this path does not check the
        // password length.
        if (!agreeAgreement) {
            mView.showToast(AGREEMENT_TIPS);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            mView.showToast("账号不能为空，请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mView.showToast("密码不能为空，请输入密码");
            return;
        }
        // For type 6, switchTo is 6, so a failure also calls showLoginSwitch(6); for any other
        // type, switchTo is -1 and a failure only shows a toast. The typed password is the
        // fallback in case the reply carries none.
        post(ApiClient.getInstance(context()).login(type, account, password), "正在登录...",
                loginReply(password, false, type == 6 ? type : -1));
    }

    @Override
    public void phoneLogin(int type, String phoneNumber, String verifyCode) {
        if (!checkPhoneAndCode(phoneNumber, verifyCode)) {
            return;
        }
        // A failure only shows a toast, because switchTo is -1.
        post(ApiClient.getInstance(context()).phoneLogin(type, phoneNumber, verifyCode, codeSign, codeTimeout),
                "正在登录...", loginReply(null, false, -1));
    }

    /**
     * 本机号码一键登录; 失败时转到验证码登录
     *
     * @param verifyCode 运营商一键登录的 token
     */
    @Override
    public void phoneLoginAuth(String phoneNumber, String verifyCode) {
        // Nulls become empty strings before the URL is built; no loading text is shown, and with
        // switchTo 0 a failure returns the view to login page 0.
        post(ApiClient.getInstance(context()).phoneAuthLogin(phoneNumber == null ? "" : phoneNumber,
                verifyCode == null ? "" : verifyCode), null, loginReply(null, false, 0));
    }

    /**
     * 第三方登录的结果(retCode 0 成功, map 为第三方账号信息)交给服务器登录
     */
    @Override
    public void otherLogin(int retCode, HashMap<String, String> map) {
        // retCode itself picks the page to switch to: a null map with retCode 0 goes to page 0,
        // while a retCode of 2 goes to page 2.
        if (retCode != 0 || map == null) {
            mView.showToast("第三方登录失败");
            mView.showLoginSwitch(retCode);
            return;
        }
        post(ApiClient.getInstance(context()).otherLogin(map), "正在登录...", loginReply(null, false, 0));
    }

    /**
     * @param type 3 手机注册
     */
    @Override
    public void phoneRegister(int type, String mobile, String code, boolean agreeAgreement) {
        if (!agreeAgreement) {
            mView.showToast(AGREEMENT_TIPS);
            return;
        }
        if (!checkPhoneAndCode(mobile, code)) {
            return;
        }
        // Plain phone registration sends empty strings for the real name and ID number; isRegister
        // true reaches showRealNamePop if the server requires a real name.
        post(ApiClient.getInstance(context()).phoneRegister(type, mobile, code, codeSign, codeTimeout, "", ""),
                "正在注册...", loginReply(null, true, -1));
    }

    /**
     * 账号注册; 成功后页面转到保存密码页(showScreenShotSucc), 由那里回调游戏
     */
    @Override
    public void accoutRegister(int acctType, int registerMethod, String loginAccount, final String loginPassword,
                               boolean agreeAgreement) {
        // checkAccountAndPassword also checks the agreement, so no separate check is needed here.
        if (!checkAccountAndPassword(loginAccount, loginPassword, agreeAgreement)) {
            return;
        }
        post(ApiClient.getInstance(context()).register(acctType, loginAccount, loginPassword, "", ""), "正在注册...",
                new Reply() {
                    @Override
                    void onSuccess(JSONObject data) {
                        // This reply skips loginSuccess: the session is saved but neither the
                        // real-name page nor showLoginSuccess runs, and the typed password is kept
                        // in case the reply lacks one.
                        saveSession(toSession(data, loginPassword));
                        mView.showScreenShotSucc();
                    }
                });
    }

    /**
     * @param type 4 账号实名注册
     */
    @Override
    public void accountRealNameRegister(int type, String account, final String password, String realName,
                                        String idNumber, boolean agreeAgreenment) {
        // The checks short-circuit, so agreement, account and password are checked before the real
        // name, and only the first failure's toast appears.
        if (!checkAccountAndPassword(account, password, agreeAgreenment) || !checkRealName(realName, idNumber)) {
            return;
        }
        post(ApiClient.getInstance(context()).register(type, account, password, realName, idNumber), "正在注册...",
                loginReply(password, true, -1));
    }

    /**
     * @param type 5 手机实名注册
     */
    @Override
    public void phoneRealNameRegister(int type, String phoneNumber, String verifyCode, String realName,
                                      String idNumber, boolean agreeAgreenment) {
        // The order is agreement, then phone and code, then real name and ID, each stopping at its
        // first toast.
        if (!agreeAgreenment) {
            mView.showToast(AGREEMENT_TIPS);
            return;
        }
        if (!checkPhoneAndCode(phoneNumber, verifyCode) || !checkRealName(realName, idNumber)) {
            return;
        }
        post(ApiClient.getInstance(context()).phoneRegister(type, phoneNumber, verifyCode, codeSign, codeTimeout,
                realName, idNumber), "正在注册...", loginReply(null, true, -1));
    }

    @Override
    public void bindPhone(final String phoneNumber, String verifyCode) {
        if (!checkPhoneAndCode(phoneNumber, verifyCode)) {
            return;
        }
        post(ApiClient.getInstance(context()).bindPhone(phoneNumber, verifyCode, codeSign, codeTimeout), null,
                new Reply() {
                    @Override
                    void onSuccess(JSONObject data) {
                        // Without a current session, the view still gets completeBindPhone, but
                        // nothing is saved locally.
                        if (CallbackResultService.mSession != null) {
                            CallbackResultService.mSession.mobile = phoneNumber;
                            // Saving again also writes the new number into USER.DAT through
                            // UserInfo.setPhone.
                            saveSession(CallbackResultService.mSession);
                        }
                        mView.completeBindPhone();
                    }
                });
    }

    /**
     * 提交当前用户的实名信息, 成功后 completeRealName
     *
     * @param type 实名页的 from_type
     */
    @Override
    public void submitRealName(int type, String realName, String idNumber) {
        // Held in a final local, so the reply updates the session that was current at submit time
        // even if mSession is replaced in between.
        final Session session = CallbackResultService.mSession;
        if (session == null) {
            mView.showToast("请先登录");
            return;
        }
        if (!checkRealName(realName, idNumber)) {
            return;
        }
        post(ApiClient.getInstance(context()).addRealName(type, session.sessionId, realName, idNumber, "0"),
                "正在提交...", new Reply() {
                    @Override
                    void onSuccess(JSONObject data) {
                        // Only the in-memory session changes; it is not saved again, and optInt
                        // yields 0 for a missing key.
                        session.realNameStatus = data.optInt("real_name_status");
                        session.age = data.optInt("age");
                        mView.completeRealName();
                    }
                });
    }

    /**
     * 把当前会话的登录结果交给游戏
     */
    @Override
    public void callBackLoginResult() {
        Session session = CallbackResultService.mSession;
        // Without a session or a registered callback, this silently does nothing.
        if (session == null || CallbackResultService.loginCallBack == null) {
            return;
        }
        // The flag is set before the callback, so it already reads true while the game's callback
        // runs.
        CallbackResultService.isLogin = true;
        // The first argument 0 reports success, and oldId is sent rather than sessionId.
        CallbackResultService.loginCallBack.callback(0, session.oldId, session.timestamp, session.sign, "登录成功",
                session.age, session.realNameStatus, session.isVisitor);
    }

    /**
     * 登录/注册应答: 成功时 {@link #loginSuccess}; 失败时提示, switchTo 不小于 0 时再转到该登录页
     *
     * @param password 应答没带密码时用的密码, 可为 null
     */
    private Reply loginReply(final String password, final boolean isRegister, final int switchTo) {
        return new Reply() {
            @Override
            void onSuccess(JSONObject data) {
                loginSuccess(data, password, isRegister);
            }

            @Override
            void onFailure(String msg) {
                // Keeps the default toast, then switches page only for switchTo values of 0 or
                // more.
                super.onFailure(msg);
                if (switchTo >= 0) {
                    mView.showLoginSwitch(switchTo);
                }
            }
        };
    }

    /**
     * 保存会话; 需要实名时转到实名页, 否则登录成功(有登录公告时再显示公告)
     */
    private void loginSuccess(JSONObject data, String password, boolean isRegister) {
        Session session = toSession(data, password);
        saveSession(session);
        // For example, loginRealNameCfg 1 with realNameStatus 0 opens the real-name page, while a
        // cfg of 0 always counts as a successful login.
        if (session.loginRealNameCfg != 0 && session.realNameStatus != 1) {
            mView.showRealNamePop(isRegister);
        } else {
            mView.showLoginSuccess();
            // The notice is shown only when the init result carries one, and always after
            // showLoginSuccess.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getLoginNotice() != null) {
                mView.showLoginNotice();
            }
        }
    }

    /**
     * 登录应答转为会话; 应答没带密码时用输入的密码, 再没有时沿用同一账号的旧密码
     */
    private Session toSession(JSONObject data, String password) {
        Session session = new Session();
        session.sessionId = data.optString("user_id");
        // When the reply has no old_id, it falls back to user_id.
        session.oldId = data.optString("old_id", session.sessionId);
        session.userName = data.optString("user_name");
        session.password = data.optString("password");
        if (TextUtils.isEmpty(session.password)) {
            session.password = password;
        }
        Session old = CallbackResultService.mSession;
        // For example, a phone login (password null) whose reply has no password and the same
        // userName as the current session keeps that session's password.
        if (TextUtils.isEmpty(session.password) && old != null && session.userName.equals(old.userName)) {
            session.password = old.password;
        }
        session.mobile = data.optString("mobile");
        session.timestamp = data.optString("timestamp");
        session.sign = data.optString("sign");
        session.realNameStatus = data.optInt("real_name_status");
        session.age = data.optInt("age");
        // optInt gives 0 for missing keys, so a reply without login_real_name_cfg never triggers
        // the real-name page.
        session.loginRealNameCfg = data.optInt("login_real_name_cfg");
        session.isVisitor = data.optInt("is_visitor");
        return session;
    }

    /**
     * 设为当前会话, 存入数据库和账号文件 USER.DAT, 下次启动自动登录
     */
    private void saveSession(Session session) {
        // Set in memory first, so toSession on later replies and the bind and real-name flows can
        // read it.
        CallbackResultService.mSession = session;
        Context context = context();
        UserDataBase.getInstance(context).update(session);
        UserInfo user = new UserInfo(session.userName, session.password);
        user.setPhone(session.mobile);
        UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT").saveUser(user, context);
    }

    private boolean checkAccountAndPassword(String account, String password, boolean agreeAgreement) {
        if (!agreeAgreement) {
            mView.showToast(AGREEMENT_TIPS);
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            mView.showToast("账号不能为空，请输入账号");
            return false;
        }
        // Length is counted in chars: 5 characters are rejected, 6 and 20 pass, 21 is rejected.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            mView.showToast("密码必须为长度6-20数字或者字母，请重新输入");
            return false;
        }
        return true;
    }

    private boolean checkPhoneAndCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            mView.showToast("请输入正确手机号码，手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            mView.showToast("请输入正确验证码，验证码不能为空");
            return false;
        }
        return true;
    }

    private boolean checkRealName(String realName, String idNumber) {
        // The trim check also rejects a name made only of spaces.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(realName.trim())) {
            mView.showToast("请输入真实姓名");
            return false;
        }
        // Length is measured after trimming, so 18 characters padded with spaces pass, while 17
        // characters plus a space fail.
        if (TextUtils.isEmpty(idNumber) || idNumber.trim().length() != 18) {
            mView.showToast("请输入18位身份证号码");
            return false;
        }
        return true;
    }

    /**
     * 页面的 Context; 有的页面 getContext() 返回 null, 这时用它所在的 Activity
     */
    private Context context() {
        Context context = mView.getContext();
        // The activity fallback applies only when the view is a Fragment; otherwise a null context
        // is returned as is.
        if (context == null && mView instanceof Fragment) {
            context = ((Fragment) mView).getActivity();
        }
        return context;
    }

    /**
     * POST 请求(参数已在地址上); code 为 0 时解密 data.d 交给 onSuccess, 否则 onFailure(msg)
     *
     * @param loading 请求期间的加载提示, null 为不提示
     */
    private void post(String url, final String loading, final Reply reply) {
        // The loading dialog appears only when text is given, and every response path dismisses it
        // under the same condition.
        if (loading != null) {
            mView.showLoading(loading);
        }
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, url, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (loading != null) {
                            mView.dismissLoading();
                        }
                        JSONObject data;
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing code reads as -1, so it counts as a failure; for example
                            // {"code":1,"msg":"x"} leads to onFailure("x"), and a missing msg uses
                            // the default text.
                            if (obj.optInt("code", -1) != 0) {
                                reply.onFailure(obj.optString("msg", "请求失败, 请稍后再试"));
                                return;
                            }
                            // The whole response goes to the decrypt call; an empty result becomes
                            // {}, so onSuccess still gets an object whose opt lookups return
                            // defaults.
                            String plain = ApiClient.getInstance(context()).decryptResponseResult(response);
                            data = new JSONObject(TextUtils.isEmpty(plain) ? "{}" : plain);
                        } catch (JSONException e) {
                            LmGameLogger.e("LoginPresenter", "bad response: " + e.getMessage());
                            // Malformed JSON in either the raw response or the decrypted text ends
                            // here with one generic message.
                            reply.onFailure("数据异常, 请稍后再试");
                            return;
                        }
                        reply.onSuccess(data);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        if (loading != null) {
                            mView.dismissLoading();
                        }
                        // All network errors map to the same message, and the exception itself is
                        // not shown to the user.
                        reply.onFailure("网络异常, 请稍后再试");
                    }
                });
    }

    /** 请求的结果; 失败时默认只提示 msg */
    private abstract class Reply {
        /**
         * A non-static inner class, so each reply can reach mView and the presenter's code fields.
         */
        abstract void onSuccess(JSONObject data);

        void onFailure(String msg) {
            mView.showToast(msg);
        }
    }
}
