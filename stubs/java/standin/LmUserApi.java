// Part of the stand-in servers: the account SDK server's user actions (register, login, SMS codes, passwords).
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * User actions on https://lm-api.demo-sdk.example/api.php?ct=user&ac=..., answered through
 * {@link LmApi} (same game check, envelope and encryption). Users live in memory with salted
 * password hashes; SMS codes are issued per phone with a code_sign and a timeout (epoch seconds).
 * Real-name records are LmApi's {@link LmApi#realNames}.
 */
public class LmUserApi {
    /** A user of the account server. */
    public static class User {
        public final String id;
        public final String userName;
        public String mobile = "";
        /** Third-party account ("platform:open_id") bound to this user. */
        public String openId = "";
        private String salt;
        private String hash;

        User(String id, String userName) {
            this.id = id;
            this.userName = userName;
        }

        void setPassword(String password) {
            salt = randomDigits(8);
            hash = sha256(salt + password);
        }

        boolean checkPassword(String password) {
            return hash != null && hash.equals(sha256(salt + password));
        }
    }

    /** An SMS code issued to a phone. */
    private static class SmsCode {
        String code;
        String sign;
        long timeout;
    }

    /** Users by user name. */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone (what the user would read on the phone). */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** One-key login tokens the carrier issued, with the phone each stands for. */
    public static final Map<String, String> authTokens = new ConcurrentHashMap<>();
    /** login_real_name_cfg sent with each login: 0 none, otherwise real name is asked after login. */
    public static volatile int loginRealNameCfg = 0;
    /** How long an SMS code is valid, in seconds. */
    public static volatile long codeSeconds = 300;

    private static final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(100001);
    private static final SecureRandom random = new SecureRandom();

    static void install() {
        LmApi.actions.put("user/send_code", LmUserApi::sendCode);
        LmApi.actions.put("user/register", LmUserApi::register);
        LmApi.actions.put("user/phone_register", LmUserApi::phoneRegister);
        LmApi.actions.put("user/login", LmUserApi::login);
        LmApi.actions.put("user/phone_login", LmUserApi::phoneLogin);
        LmApi.actions.put("user/phone_auth_login", LmUserApi::phoneAuthLogin);
        LmApi.actions.put("user/other_login", LmUserApi::otherLogin);
        LmApi.actions.put("user/bind_phone", LmUserApi::bindPhone);
        LmApi.actions.put("user/check_account", LmUserApi::checkAccount);
        LmApi.actions.put("user/modify_pwd_by_phone", LmUserApi::modifyPwdByPhone);
        LmApi.actions.put("user/modify_pwd_by_code", LmUserApi::modifyPwdByCode);
    }

    /** Adds a user with a password (and a phone, or ""), as an earlier registration would. */
    public static User addUser(String userName, String password, String mobile) {
        User user = new User(String.valueOf(nextId.getAndIncrement()), userName);
        user.setPassword(password);
        user.mobile = mobile == null ? "" : mobile;
        users.put(userName, user);
        return user;
    }

    /** type 1: login or password reset (the phone must belong to a user); 2: register (it must not). */
    private static Response sendCode(Request r) {
        String mobile = r.param("mobile");
        if (!isPhone(mobile)) {
            return LmApi.failure("手机号格式错误");
        }
        boolean known = byPhone(mobile) != null;
        if ("2".equals(r.param("type")) && known) {
            return LmApi.failure("该手机号已注册");
        }
        if (!"2".equals(r.param("type")) && !known) {
            return LmApi.failure("该手机号未注册");
        }
        SmsCode sms = new SmsCode();
        sms.code = randomDigits(6);
        sms.timeout = System.currentTimeMillis() / 1000 + codeSeconds;
        sms.sign = sha256(mobile + sms.code + sms.timeout + randomDigits(8));
        smsCodes.put(mobile, sms);
        codes.put(mobile, sms.code);
        Map<String, Object> d = new HashMap<>();
        d.put("code_sign", sms.sign);
        d.put("timeout", String.valueOf(sms.timeout));
        return LmApi.reply(d);
    }

    /** null when the code, its sign and timeout match the last code sent; a code is used once. */
    static String checkCode(Request r) {
        SmsCode sms = smsCodes.get(String.valueOf(r.param("mobile")));
        if (sms == null || !sms.code.equals(r.param("code")) || !sms.sign.equals(r.param("code_sign"))
                || !String.valueOf(sms.timeout).equals(r.param("timeout"))) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() / 1000 > sms.timeout) {
            return "验证码已过期";
        }
        smsCodes.remove(r.param("mobile"));
        codes.remove(r.param("mobile"));
        return null;
    }

    /** type 1: name and password; 4: also real name and ID number. */
    private static Response register(Request r) {
        String userName = r.param("user_name");
        String password = r.param("password");
        if (userName == null || !userName.matches("[A-Za-z0-9_]{6,20}")) {
            return LmApi.failure("账号须为6-20位字母或数字");
        }
        if (password == null || password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            return LmApi.failure("密码须为6-20位字母或数字");
        }
        if (users.containsKey(userName)) {
            return LmApi.failure("该账号已存在");
        }
        String realNameError = "4".equals(r.param("type")) ? checkRealName(r) : null;
        if (realNameError != null) {
            return LmApi.failure(realNameError);
        }
        User user = addUser(userName, password, "");
        if ("4".equals(r.param("type"))) {
            saveRealName(user, r);
        }
        return userReply(user, password);
    }

    /** type 3: phone and SMS code; 5: also real name and ID number. The password is made here. */
    private static Response phoneRegister(Request r) {
        String mobile = r.param("mobile");
        if (!isPhone(mobile)) {
            return LmApi.failure("手机号格式错误");
        }
        if (byPhone(mobile) != null) {
            return LmApi.failure("该手机号已注册");
        }
        String realNameError = "5".equals(r.param("type")) ? checkRealName(r) : null;
        if (realNameError != null) {
            return LmApi.failure(realNameError);
        }
        String codeError = checkCode(r);
        if (codeError != null) {
            return LmApi.failure(codeError);
        }
        String password = randomDigits(8);
        User user = addUser("lm" + mobile, password, mobile);
        if ("5".equals(r.param("type"))) {
            saveRealName(user, r);
        }
        return userReply(user, password);
    }

    /** type 0: account login, 6: auto login; both with name and password. */
    private static Response login(Request r) {
        User user = users.get(String.valueOf(r.param("user_name")));
        if (user == null || !user.checkPassword(String.valueOf(r.param("password")))) {
            return LmApi.failure("账号或密码错误");
        }
        return userReply(user, r.param("password"));
    }

    private static Response phoneLogin(Request r) {
        User user = byPhone(r.param("mobile"));
        if (user == null) {
            return LmApi.failure("该手机号未注册");
        }
        String codeError = checkCode(r);
        if (codeError != null) {
            return LmApi.failure(codeError);
        }
        return userReply(user, null);
    }

    /** One-key login: the carrier's token names the phone. */
    private static Response phoneAuthLogin(Request r) {
        String mobile = authTokens.remove(String.valueOf(r.param("token")));
        User user = mobile == null ? null : byPhone(mobile);
        if (user == null) {
            return LmApi.failure("一键登录失败, 请使用验证码登录");
        }
        return userReply(user, null);
    }

    /** A third-party account (platform, open_id) logs in; its first login makes its user. */
    private static Response otherLogin(Request r) {
        if (isEmpty(r.param("platform")) || isEmpty(r.param("open_id"))) {
            return LmApi.failure("第三方登录失败");
        }
        String openId = r.param("platform") + ":" + r.param("open_id");
        for (User user : users.values()) {
            if (openId.equals(user.openId)) {
                return userReply(user, null);
            }
        }
        String password = randomDigits(8);
        User user = addUser("lm" + randomDigits(8), password, "");
        user.openId = openId;
        return userReply(user, password);
    }

    private static Response bindPhone(Request r) {
        User user = byId(r.param("session_id"));
        if (user == null) {
            return LmApi.failure("请先登录");
        }
        if (!isPhone(r.param("mobile"))) {
            return LmApi.failure("手机号格式错误");
        }
        if (byPhone(r.param("mobile")) != null) {
            return LmApi.failure("该手机号已绑定其他账号");
        }
        String codeError = checkCode(r);
        if (codeError != null) {
            return LmApi.failure(codeError);
        }
        user.mobile = r.param("mobile");
        return userReply(user, null);
    }

    /** The account (name or phone) for the forgot-password pages: user_id, user_name, phone. */
    private static Response checkAccount(Request r) {
        String account = String.valueOf(r.param("account"));
        User user = users.containsKey(account) ? users.get(account) : byPhone(account);
        if (user == null) {
            return LmApi.failure("账号不存在");
        }
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", user.id);
        d.put("user_name", user.userName);
        d.put("phone", user.mobile);
        return LmApi.reply(d);
    }

    /** Reset from the forgot-password pages: the user (user_id) must own the phone. */
    private static Response modifyPwdByPhone(Request r) {
        User user = byId(r.param("user_id"));
        if (user == null || user.mobile.isEmpty() || !user.mobile.equals(r.param("mobile"))) {
            return LmApi.failure("手机号与账号不匹配");
        }
        return newPassword(user, r);
    }

    /** Reset by phone alone: the phone's user gets the new password. */
    private static Response modifyPwdByCode(Request r) {
        User user = byPhone(r.param("mobile"));
        if (user == null) {
            return LmApi.failure("该手机号未注册");
        }
        return newPassword(user, r);
    }

    private static Response newPassword(User user, Request r) {
        String password = r.param("new_password");
        if (password == null || password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            return LmApi.failure("密码须为6-20位字母或数字");
        }
        String codeError = checkCode(r);
        if (codeError != null) {
            return LmApi.failure(codeError);
        }
        user.setPassword(password);
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", user.id);
        d.put("user_name", user.userName);
        return LmApi.reply(d);
    }

    private static String checkRealName(Request r) {
        if (isEmpty(r.param("real_name")) || PolymerApi.age(r.param("id_card")) < 0) {
            return "姓名或身份证号码不正确";
        }
        return null;
    }

    private static void saveRealName(User user, Request r) {
        Map<String, String> record = new HashMap<>();
        record.put("real_name", r.param("real_name"));
        record.put("id_card", r.param("id_card"));
        record.put("age", String.valueOf(PolymerApi.age(r.param("id_card"))));
        LmApi.realNames.put(user.id, record);
    }

    /** The logged-in user: ids, names, the password when known, real name and the game's sign. */
    private static Response userReply(User user, String password) {
        Map<String, String> realName = LmApi.realNames.get(user.id);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", user.id);
        d.put("old_id", user.id);
        d.put("user_name", user.userName);
        d.put("password", password == null ? "" : password);
        d.put("mobile", user.mobile);
        d.put("timestamp", timestamp);
        d.put("sign", sha256(user.id + timestamp));
        d.put("real_name_status", realName == null ? 0 : 1);
        d.put("age", realName == null ? 0 : Integer.parseInt(realName.get("age")));
        d.put("login_real_name_cfg", loginRealNameCfg);
        d.put("is_visitor", 0);
        return LmApi.reply(d);
    }

    private static User byPhone(String mobile) {
        if (isEmpty(mobile)) {
            return null;
        }
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private static User byId(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static boolean isPhone(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
