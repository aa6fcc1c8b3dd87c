// Part of the stand-in servers: the account panel's user actions (unbind phone, change password, login records).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * The float panel's actions on https://lm-api.demo-sdk.example/api.php?ct=user&ac=..., for the
 * logged-in user (session_id), answered through {@link LmApi}. Every successful login or
 * registration of {@link LmUserApi} is kept as a login record (time, device model, system).
 */
public class LmPanelApi {
    /** Login records by user id, oldest first: {time (epoch seconds), model, os_version}. */
    public static final Map<String, List<Map<String, String>>> logins = new ConcurrentHashMap<>();

    static void install() {
        for (String ac : new String[]{"login", "phone_login", "phone_auth_login", "other_login", "register", "phone_register"}) {
            StandInServer.Handler inner = LmApi.actions.get("user/" + ac);
            LmApi.actions.put("user/" + ac, r -> recordLogin(r, inner.handle(r)));
        }
        LmApi.actions.put("user/unbind_phone", LmPanelApi::unbindPhone);
        LmApi.actions.put("user/modify_pwd", LmPanelApi::modifyPwd);
        LmApi.actions.put("user/login_record", LmPanelApi::loginRecord);
    }

    /** Keeps a record for the user a successful login answer names. */
    private static Response recordLogin(Request r, Response response) throws Exception {
        JsonObject reply = JsonParser.parseString(new String(response.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (reply.get("code").getAsInt() == 0) {
            JsonObject data = reply.getAsJsonObject("data");
            String plain = decrypt(data.get("d").getAsString(), LmApi.key(data.get("ts").getAsString()));
            String userId = JsonParser.parseString(plain).getAsJsonObject().get("user_id").getAsString();
            Map<String, String> record = new HashMap<>();
            record.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            record.put("model", r.param("model"));
            record.put("os_version", r.param("os_version"));
            logins.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(record);
        }
        return response;
    }

    /** The phone must be the user's; the SMS code went to it. */
    private static Response unbindPhone(Request r) {
        LmUserApi.User user = bySession(r);
        if (user == null) {
            return LmApi.failure("请先登录");
        }
        if (user.mobile.isEmpty() || !user.mobile.equals(r.param("mobile"))) {
            return LmApi.failure("手机号与账号不匹配");
        }
        String codeError = LmUserApi.checkCode(r);
        if (codeError != null) {
            return LmApi.failure(codeError);
        }
        user.mobile = "";
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", user.id);
        d.put("mobile", "");
        return LmApi.reply(d);
    }

    /** The old password must match; the new one follows the registration rule. */
    private static Response modifyPwd(Request r) {
        LmUserApi.User user = bySession(r);
        if (user == null) {
            return LmApi.failure("请先登录");
        }
        if (!user.checkPassword(String.valueOf(r.param("password")))) {
            return LmApi.failure("原密码错误");
        }
        String password = r.param("new_password");
        if (password == null || password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            return LmApi.failure("密码须为6-20位字母或数字");
        }
        user.setPassword(password);
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", user.id);
        d.put("user_name", user.userName);
        return LmApi.reply(d);
    }

    /** The user's last ten logins, newest first. */
    private static Response loginRecord(Request r) {
        LmUserApi.User user = bySession(r);
        if (user == null) {
            return LmApi.failure("请先登录");
        }
        List<Map<String, String>> list = new ArrayList<>(logins.getOrDefault(user.id, new ArrayList<>()));
        Collections.reverse(list);
        Map<String, Object> d = new HashMap<>();
        d.put("list", list.subList(0, Math.min(10, list.size())));
        return LmApi.reply(d);
    }

    private static LmUserApi.User bySession(Request r) {
        for (LmUserApi.User user : LmUserApi.users.values()) {
            if (user.id.equals(r.param("session_id"))) {
                return user;
            }
        }
        return null;
    }

    /** The reverse of {@link LmApi#encrypt}: hex, AES/ECB/PKCS5. */
    private static String decrypt(String hex, String key) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }
}
