/*
 * Builds request URLs for the account server, queues event logs for batched upload, and decrypts
 * response payloads. Every URL goes through buildUrl, which appends the shared parameters plus the
 * session id from CallbackResultService.mSession when one exists, so init must set appId and
 * gameId before other URLs are built or they go out empty. The address methods only return a URL
 * string for the caller to request, while sendNoticeLog, sendLogs and redDotUpdate send requests
 * themselves through HttpRequestManager. Logs are held per kind in pendingLogs under its own lock,
 * removed as a batch when sent and put back if the upload fails.
 */
package cn.lm.sdk.apiAndCallback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号服务器的接口: 拼请求地址(公共参数带在地址上), 上报日志, 解密应答.
 * 应答格式 {code, msg, data:{d, ts}}, d 为密文, 见 {@link #decryptResponseResult(String)}.
 */
public class ApiClient {
    /** 日志种类, 也是上报接口的 ac */
    public static final String LOG_FLOAT_VIEW = "float_view";
    /**
     * Each kind string is both the key in pendingLogs and the ac value of its upload URL, so
     * log/login_register is the upload for this kind.
     */
    public static final String LOG_LOGIN_REGISTER = "login_register";
    public static final String LOG_MENU = "menu";

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ApiClient instance;
    /**
     * The application context is kept, so the singleton does not hold on to whichever Activity
     * first asked for it.
     */
    private Context mContext;
    /**
     * Empty until init runs; every URL built before that carries an empty app_id and game_id.
     */
    private String appId = "";
    private String gameId = "";
    /** 待上报的日志, 按种类 */
    private final Map<String, List<JSONObject>> pendingLogs = new HashMap<>();

    private ApiClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance; the context only matters on the
     * first call and is ignored afterwards.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * 初始化地址; 记下 appId(渠道号) 和 gameId(游戏 id), 之后的请求都带上
     */
    public String init(String appId, String gameId) {
        // A null argument becomes an empty string so the query parameter always gets a value.
        this.appId = appId == null ? "" : appId;
        this.gameId = gameId == null ? "" : gameId;
        // Built after both fields are set, so the init URL already carries the new appId and
        // gameId.
        return buildUrl("system", "init");
    }

    /**
     * 公告日志
     *
     * @param type     0 显示, 1 点击查看
     * @param noticeId 公告 id
     * @param userId   当前用户, 未登录为 "0"
     */
    public void sendNoticeLog(int type, String noticeId, String userId) {
        // Sent at once rather than queued; the response is only logged, and a failed request is
        // not retried.
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("notice_id", noticeId);
        params.put("user_id", userId);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                buildUrl("log", "notice"), params, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LmGameLogger.d("sendNoticeLog:" + response);
                    }
                }, null);
    }

    /**
     * 记一条日志, 由定时器({@link CallbackResultService#startLoggerTask})批量上报
     *
     * @param kind  LOG_FLOAT_VIEW / LOG_LOGIN_REGISTER / LOG_MENU
     * @param event 事件名
     */
    public void addLog(String kind, String event) {
        // Time is stored in whole seconds, e.g. 12345 ms becomes 12.
        JSONObject log = new JSONObject();
        try {
            log.put("event", event);
            log.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // If the entry cannot be built, the event is dropped without being recorded.
            return;
        }
        // Shares the lock with sendLogs and restoreLogs, so an event added during an upload lands
        // either in the outgoing batch or in a fresh list, never in both.
        synchronized (pendingLogs) {
            List<JSONObject> logs = pendingLogs.get(kind);
            if (logs == null) {
                logs = new ArrayList<>();
                pendingLogs.put(kind, logs);
            }
            logs.add(log);
        }
    }

    /**
     * 悬浮球日志上报
     */
    public void sendFloatViewLog() {
        // Each of the three upload methods just picks a kind; when they run is up to their caller.
        sendLogs(LOG_FLOAT_VIEW);
    }

    /**
     * 登录注册日志上报
     */
    public void sendLoginRegisterLog() {
        sendLogs(LOG_LOGIN_REGISTER);
    }

    /**
     * 菜单日志上报
     */
    public void sendMenuLog() {
        sendLogs(LOG_MENU);
    }

    /**
     * 上报并清空该种类的日志; 没有日志时不发请求, 上报失败时放回去等下次
     */
    private void sendLogs(final String kind) {
        final List<JSONObject> logs;
        synchronized (pendingLogs) {
            // Removing the list under the lock hands the whole batch to this upload, so events
            // added meanwhile start a new list and are not sent twice.
            logs = pendingLogs.remove(kind);
        }
        // An empty kind sends no request.
        if (logs == null || logs.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The batch is sent as one JSON array string in the logs field, e.g.
        // [{"event":"3","time":12}].
        params.put("logs", new JSONArray(logs).toString());
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                buildUrl("log", kind), params, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only code 0 counts as delivered; any other code, or a response that
                            // is not JSON, falls through and the batch is restored.
                            if (new JSONObject(response).getInt("code") == 0) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        restoreLogs(kind, logs);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // A network error restores the batch as well, so it is retried on the next
                        // upload of that kind.
                        restoreLogs(kind, logs);
                    }
                });
    }

    /**
     * The failed batch is put back ahead of anything added since, keeping the oldest first: failed
     * [a, b] plus newer [c] becomes [a, b, c], with the removed list reused as the new entry.
     */
    private void restoreLogs(String kind, List<JSONObject> logs) {
        synchronized (pendingLogs) {
            List<JSONObject> current = pendingLogs.get(kind);
            if (current != null) {
                logs.addAll(current);
            }
            pendingLogs.put(kind, logs);
        }
    }

    /**
     * 查询悬浮球红点; 未登录或请求失败时不回调
     */
    public void redDotUpdate(Context context, final RedDotUpdateCallback callback) {
        // Without a session no request is made and the callback is never called.
        if (CallbackResultService.mSession == null || TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
            return;
        }
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                buildUrl("user", "red_dot"), new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A non-zero code only logs the server message; the callback is not
                            // called.
                            if (obj.getInt("code") != 0) {
                                LmGameLogger.d("redDotUpdate:" + obj.optString("msg"));
                                return;
                            }
                            String plain = decryptResponseResult(response);
                            // When the response has no data field the decrypted text is empty, so
                            // parsing fails, the catch below takes it and no callback is made.
                            JSONObject data = new JSONObject(plain == null ? "" : plain);
                            // Each flag is true only when its value is exactly 1; a missing key
                            // reads as 0 and gives false.
                            callback.onFinish(data.optInt("red_dot") == 1, data.optInt("new_red_dot") == 1);
                        } catch (Exception e) {
                            // 应答不是 JSON 或解不开
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Failures are only logged and the callback is not called.
                        LmGameLogger.d("redDotUpdate error:" + error.getMessage());
                    }
                });
    }

    /**
     * 实名认证地址; 应答 d 为 {real_name_status, age}
     *
     * @param type      实名类型(0 不限制, 1 游客, 2 普通用户)
     * @param sessionId 当前用户
     * @param fromCp    "1" 由游戏调用提交, "0" 由 SDK 界面提交
     */
    public String addRealName(int type, String sessionId, String realName, String idCard, String fromCp) {
        // These parameters follow the shared ones from buildUrl; the sessionId argument is sent as
        // user_id, separate from the session_id buildUrl may add.
        return Uri.parse(buildUrl("user", "add_real_name")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("user_id", sessionId)
                .appendQueryParameter("real_name", realName)
                .appendQueryParameter("id_card", idCard)
                .appendQueryParameter("from_cp", fromCp)
                .build().toString();
    }

    /**
     * 在线时长上报地址; 应答只看 msg
     */
    public String uploadAccountTimes(String userId, String serverId, long times) {
        // times is sent as the decimal form of the long.
        return Uri.parse(buildUrl("user", "account_times")).buildUpon()
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("times", String.valueOf(times))
                .build().toString();
    }

    /**
     * 充值检查地址; 应答 d 为 {charge_real_name_cfg, charge_limit_cfg:{mode}, charge_nonage_cfg:{type}}
     *
     * @param amount 金额, 单位分
     */
    public String chargeCheck(int amount, String uid) {
        // The amount is in fen, e.g. 600 for ¥6.00.
        return Uri.parse(buildUrl("pay", "charge_check")).buildUpon()
                .appendQueryParameter("amount", String.valueOf(amount))
                .appendQueryParameter("user_id", uid)
                .build().toString();
    }

    /**
     * 账号登录地址; 应答 d 为登录用户(user_id, old_id, user_name, password, mobile, timestamp, sign,
     * real_name_status, age, login_real_name_cfg, is_visitor), 下同
     *
     * @param type 0 账号登录, 6 自动登录
     */
    public String login(int type, String userName, String password) {
        // The password is sent as given, as a query parameter of the URL.
        return Uri.parse(buildUrl("user", "login")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("user_name", userName)
                .appendQueryParameter("password", password)
                .build().toString();
    }

    /**
     * 手机验证码登录地址; codeSign 和 timeout 来自 {@link #sendCode(int, String)} 的应答
     */
    public String phoneLogin(int type, String mobile, String code, String codeSign, String timeout) {
        // codeSign and timeout are the values echoed back from the sendCode response for the same
        // mobile.
        return Uri.parse(buildUrl("user", "phone_login")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("code_sign", codeSign)
                .appendQueryParameter("timeout", timeout)
                .build().toString();
    }

    /**
     * 本机号码一键登录地址
     *
     * @param token 运营商一键登录的 token
     */
    public String phoneAuthLogin(String mobile, String token) {
        return Uri.parse(buildUrl("user", "phone_auth_login")).buildUpon()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("token", token)
                .build().toString();
    }

    /**
     * 第三方登录地址, 带上第三方登录的全部结果(platform, open_id, ...)
     */
    public String otherLogin(Map<String, String> params) {
        // Every entry is appended as its own query parameter, in the map's iteration order.
        Uri.Builder builder = Uri.parse(buildUrl("user", "other_login")).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * 账号注册地址
     *
     * @param type 1 账号密码注册, 4 账号实名注册(带姓名和身份证号)
     */
    public String register(int type, String userName, String password, String realName, String idCard) {
        // All five fields are always appended, whatever the type.
        return Uri.parse(buildUrl("user", "register")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("user_name", userName)
                .appendQueryParameter("password", password)
                .appendQueryParameter("real_name", realName)
                .appendQueryParameter("id_card", idCard)
                .build().toString();
    }

    /**
     * 手机注册地址; 密码由服务端生成, 在应答中返回
     *
     * @param type 3 手机注册, 5 手机实名注册(带姓名和身份证号)
     */
    public String phoneRegister(int type, String mobile, String code, String codeSign, String timeout,
                                String realName, String idCard) {
        // All fields are always appended; the real name and ID card only matter for type 5.
        return Uri.parse(buildUrl("user", "phone_register")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("code_sign", codeSign)
                .appendQueryParameter("timeout", timeout)
                .appendQueryParameter("real_name", realName)
                .appendQueryParameter("id_card", idCard)
                .build().toString();
    }

    /**
     * 当前用户绑定手机地址
     */
    public String bindPhone(String mobile, String code, String codeSign, String timeout) {
        // No user id is passed; the current user is whoever session_id, added by buildUrl,
        // identifies.
        return Uri.parse(buildUrl("user", "bind_phone")).buildUpon()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("code_sign", codeSign)
                .appendQueryParameter("timeout", timeout)
                .build().toString();
    }

    /**
     * 发短信验证码地址; 应答 d 为 {code_sign, timeout}
     *
     * @param type 1 登录或找回密码(手机号须已注册), 2 注册或绑定(手机号须未注册)
     */
    public String sendCode(int type, String mobile) {
        // The type chooses whether the server requires the number to be registered or
        // unregistered.
        return Uri.parse(buildUrl("user", "send_code")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("mobile", mobile)
                .build().toString();
    }

    /**
     * 找回密码时检查账号(用户名或手机号)地址; 应答 d 为 {user_id, user_name, phone}, 未绑定手机时 phone 为空
     */
    public String checkAccount(String account) {
        // Its user_id is what modifyPwdByPhone later expects.
        return Uri.parse(buildUrl("user", "check_account")).buildUpon()
                .appendQueryParameter("account", account)
                .build().toString();
    }

    /**
     * 找回密码: 用账号绑定的手机验证码设新密码
     *
     * @param password 原密码, 找回时为空
     * @param userId   {@link #checkAccount(String)} 应答的 user_id
     */
    public String modifyPwdByPhone(String mobile, String code, String newPassword, String password, String userId,
                                   String codeSign, String timeout) {
        // Every field is appended, including an empty password when recovering a forgotten one.
        return Uri.parse(buildUrl("user", "modify_pwd_by_phone")).buildUpon()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("new_password", newPassword)
                .appendQueryParameter("password", password)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("code_sign", codeSign)
                .appendQueryParameter("timeout", timeout)
                .build().toString();
    }

    /**
     * 用手机验证码修改该手机账号的密码
     */
    public String modifyPwdByPhoneCode(String mobile, String code, String newPassword, String codeSign, String timeout) {
        // Unlike modifyPwdByPhone it takes no user id or old password; the mobile identifies the
        // account.
        return Uri.parse(buildUrl("user", "modify_pwd_by_code")).buildUpon()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("new_password", newPassword)
                .appendQueryParameter("code_sign", codeSign)
                .appendQueryParameter("timeout", timeout)
                .build().toString();
    }

    /**
     * 当前用户解绑手机地址; 验证码发到已绑定的手机({@link #sendCode(int, String)} type 1)
     */
    public String unbindPhone(String mobile, String code, String codeSign, String timeout) {
        // As with bindPhone, the account comes from session_id rather than a parameter.
        return Uri.parse(buildUrl("user", "unbind_phone")).buildUpon()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("code_sign", codeSign)
                .appendQueryParameter("timeout", timeout)
                .build().toString();
    }

    /**
     * 当前用户用原密码修改密码地址; 应答 d 为 {user_id, user_name}
     */
    public String modifyPwd(String password, String newPassword) {
        // The account comes from session_id; only the old and new passwords are passed.
        return Uri.parse(buildUrl("user", "modify_pwd")).buildUpon()
                .appendQueryParameter("password", password)
                .appendQueryParameter("new_password", newPassword)
                .build().toString();
    }

    /**
     * 当前用户的登录记录地址; 应答 d 为 {list:[{time, model, os_version}]}, 新的在前
     */
    public String loginRecord() {
        // Carries only the shared parameters, so it depends on session_id to know the user.
        return buildUrl("user", "login_record");
    }

    /**
     * 网页(账号中心)要的渠道参数: 应用(渠道号)和包名
     */
    public void getWebviewCommonsdkParms(JSONObject fuseChannelInfo) throws JSONException {
        // app_id is the value set by init, empty before init has run.
        fuseChannelInfo.put("app_id", appId);
        fuseChannelInfo.put("package_name", mContext.getPackageName());
    }

    /**
     * 网页要的公共参数: 平台, 系统版本, 机型
     */
    public void getCommonsdkParms(JSONObject extFooter) throws JSONException {
        // The same values buildUrl puts on every URL, written into the given object for the page.
        extFooter.put("platform", "android");
        extFooter.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        extFooter.put("model", String.valueOf(Build.MODEL));
    }

    /**
     * 解密应答的 data.d, key 为 StrUtil.getEvenStr(MD5(ts) + MD5(ts))
     *
     * @param result 服务端返回的数据
     * @return 解密后的数据, 无 data 字段时为空串
     */
    public String decryptResponseResult(String result) throws JSONException {
        // A response that is not JSON throws JSONException to the caller.
        JSONObject jsonObj = new JSONObject(result);
        if (!jsonObj.has("data")) {
            return "";
        }
        JSONObject data = jsonObj.getJSONObject("data");
        // If data exists but lacks ts or d, getString throws JSONException; the ts text is hashed
        // and the hash doubled before the key is derived from it.
        String ts = EncoderUtil.encodeByMD5(data.getString("ts"));
        return Encryption.decrypt(data.getString("d"), StrUtil.getEvenStr(ts + ts));
    }

    /**
     * 接口地址: API_URL?ct=&ac= 加公共参数(应用, 游戏, 包名, SDK 版本, 系统, 机型, 当前用户)
     */
    private String buildUrl(String ct, String ac) {
        // Shared parameters follow ct and ac in a fixed order, each encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(Constants.API_URL).buildUpon()
                .appendQueryParameter("ct", ct)
                .appendQueryParameter("ac", ac)
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("package_name", mContext.getPackageName())
                .appendQueryParameter("sdk_version", Constants.SDK_VERSION)
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("os_version", String.valueOf(Build.VERSION.RELEASE))
                .appendQueryParameter("model", String.valueOf(Build.MODEL));
        // session_id is added only for a logged-in session with a non-empty id; otherwise the
        // request goes without it.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
            builder.appendQueryParameter("session_id", CallbackResultService.mSession.sessionId);
        }
        return builder.build().toString();
    }
}
