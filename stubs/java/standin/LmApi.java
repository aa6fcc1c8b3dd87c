// Part of the stand-in servers: the account SDK's server (lm-api.demo-sdk.example), its float config JSON and logos.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * The account server answers https://lm-api.demo-sdk.example/api.php?ct=&ac= with
 * {code, msg, data:{d, ts}}: d is the JSON payload, AES-encrypted (ECB, PKCS5) and hex-encoded under
 * the key made of the even-indexed characters of MD5(ts) + MD5(ts). A failure is
 * {code: 1, msg, data:{message}}. Its data lives in memory: the games (by app_id), each user's red
 * dots (by session id) and the logs it received.
 */
public class LmApi {
    public static final String HOST = "lm-api.demo-sdk.example";
    public static final String CONFIG_URL = "sdk-config.example/conf/lm_sdk_conf.json";

    /** A game the server serves: the game id that must come with its app id, and its float-ball logos. */
    public static class Game {
        public String gameId;
        public String name;
        public boolean showLogos = true;
        /** Pay check for a user without real name: 0 none, 1 real name first, 2 choice. */
        public int chargeRealNameCfg = 1;
        /** Pay check over the user's charge limit: 1 blocked, 2 confirm. */
        public int chargeLimitMode = 1;
        /** One-key phone login offered at init (phone_auth): 1 yes. */
        public int phoneAuth = 0;
        /** Register screens (reg_ui_cfg): 1 register with real name, other values the plain account register. */
        public int regUiCfg = 1;
        /** Customer service (help_url): its lines joined by "_", such as "QQ_10086"; "" for none. */
        public String helpUrl = "";
        /** The notice shown at init (init_notice): id, title, content, image, land_image, url, url_type; none while empty. */
        public final Map<String, String> initNotice = new HashMap<>();
        /** The notice shown after a login (login_notice): id, title, content; none while empty. */
        public final Map<String, String> loginNotice = new HashMap<>();

        public Game(String gameId, String name) {
            this.gameId = gameId;
            this.name = name;
        }
    }

    /** A user's red dots, as the float ball asks for them. */
    public static class RedDot {
        public boolean redDot;
        public boolean newRedDot;
    }

    public static final Map<String, Game> games = new ConcurrentHashMap<>();
    public static final Map<String, RedDot> redDots = new ConcurrentHashMap<>();
    /** Received logs: kind (float_view, login_register, menu, notice), app_id, session_id and the entry's fields. */
    public static final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    /** Real-name records by user id: {real_name, id_card, age}. */
    public static final Map<String, Map<String, String>> realNames = new ConcurrentHashMap<>();
    /** Charge limits (cents per payment) that users set, by user id. */
    public static final Map<String, Integer> chargeLimits = new ConcurrentHashMap<>();
    /** Received online-time reports: app_id, user_id, server_id, times. */
    public static final List<Map<String, String>> accountTimes = new CopyOnWriteArrayList<>();
    /** Actions other stand-in classes answer here ("ct/ac"), after the game check. */
    static final Map<String, StandInServer.Handler> actions = new ConcurrentHashMap<>();
    /** Logo colours (RGB) by name; each is served as /logo/<name>.png. */
    private static final Map<String, Integer> logos = new LinkedHashMap<>();
    private static final Gson gson = new Gson();

    static {
        games.put("10001", new Game("1001", "LM Demo"));
        logos.put("light", 0xFF8800);
        logos.put("dark", 0x888888);
        logos.put("left", 0xFF9933);
        logos.put("right", 0xFF9933);
        logos.put("login", 0x33AA33);
    }

    static void install() {
        StandInServer.route(HOST + "/api.php", LmApi::handle);
        for (Map.Entry<String, Integer> logo : logos.entrySet()) {
            byte[] png = png(48, logo.getValue());
            StandInServer.route(HOST + "/logo/" + logo.getKey() + ".png", r -> new Response(200, "image/png", png));
        }
        StandInServer.route(CONFIG_URL, r -> Response.json(config()));
        // the other paths the account panels fetch the same config from
        StandInServer.route("sdk-config.example/lm_sdk_conf.json", r -> Response.json(config()));
        StandInServer.route("sdk-config.example/yisdk/lm_sdk_conf.json", r -> Response.json(config()));
    }

    private static Response handle(Request r) throws Exception {
        String action = r.param("ct") + "/" + r.param("ac");
        Game game = games.get(String.valueOf(r.param("app_id")));
        if (game == null || !game.gameId.equals(r.param("game_id"))) {
            return failure("游戏缺少配置信息，请联系游戏运营配置！~");
        }
        switch (action) {
            case "system/init":
                return reply(init(game));
            case "log/float_view":
            case "log/login_register":
            case "log/menu":
                return log(r, r.param("ac"));
            case "log/notice":
                Map<String, String> entry = new HashMap<>();
                entry.put("type", r.param("type"));
                entry.put("notice_id", r.param("notice_id"));
                entry.put("user_id", r.param("user_id"));
                record("notice", r, entry);
                return reply(new HashMap<>());
            case "user/red_dot":
                if (isEmpty(r.param("session_id"))) {
                    return failure("请先登录");
                }
                RedDot dot = redDots.getOrDefault(r.param("session_id"), new RedDot());
                Map<String, Object> d = new HashMap<>();
                d.put("red_dot", dot.redDot ? 1 : 0);
                d.put("new_red_dot", dot.newRedDot ? 1 : 0);
                return reply(d);
            case "user/add_real_name":
                return addRealName(r);
            case "user/account_times":
                if (isEmpty(r.param("user_id"))) {
                    return failure("缺少用户");
                }
                Map<String, String> times = new HashMap<>();
                times.put("app_id", r.param("app_id"));
                times.put("user_id", r.param("user_id"));
                times.put("server_id", r.param("server_id"));
                times.put("times", r.param("times"));
                accountTimes.add(times);
                return reply(new HashMap<>());
            case "pay/charge_check":
                return chargeCheck(game, r);
            default:
                StandInServer.Handler more = actions.get(action);
                return more != null ? more.handle(r) : failure("unknown action " + action);
        }
    }

    private static Map<String, Object> init(Game game) {
        Map<String, Object> d = new HashMap<>();
        d.put("phone_login_cfg", 1);
        d.put("reg_auto_passwd_cfg", 1);
        d.put("reg_ui_cfg", game.regUiCfg);
        d.put("phone_auth", game.phoneAuth);
        d.put("data_push", 0);
        d.put("quick_register", 1);
        d.put("zhengce_url", "https://" + HOST + "/page/policy.html");
        d.put("xieyi_url", "https://" + HOST + "/page/agreement.html");
        d.put("help_url", game.helpUrl);
        d.put("forget_url", "");
        d.put("wx_app_name", "");
        d.put("wx_code", "");
        d.put("n_hb", 0);
        d.put("game_name", game.name);
        d.put("isdisplay", game.showLogos ? "1" : "0");
        for (String name : logos.keySet()) {
            d.put(name + "_logo", "https://" + HOST + "/logo/" + name + ".png");
        }
        if (!game.initNotice.isEmpty()) {
            d.put("init_notice", game.initNotice);
        }
        if (!game.loginNotice.isEmpty()) {
            d.put("login_notice", game.loginNotice);
        }
        return d;
    }

    private static Response addRealName(Request r) {
        int age = PolymerApi.age(r.param("id_card"));
        if (isEmpty(r.param("user_id")) || isEmpty(r.param("real_name")) || age < 0) {
            return refusal("姓名或身份证号码不正确");
        }
        Map<String, String> record = new HashMap<>();
        record.put("real_name", r.param("real_name"));
        record.put("id_card", r.param("id_card"));
        record.put("age", String.valueOf(age));
        realNames.put(r.param("user_id"), record);
        Map<String, Object> d = new HashMap<>();
        d.put("real_name_status", "1");
        d.put("age", age);
        return reply(d);
    }

    /** Real name first when the user has none; the user's limit; the minors' limits by age. */
    private static Response chargeCheck(Game game, Request r) {
        String userId = r.param("user_id");
        if (isEmpty(userId)) {
            return failure("请先登录");
        }
        int amount;
        try {
            amount = Integer.parseInt(r.param("amount"));
        } catch (Exception e) {
            return failure("金额错误");
        }
        Map<String, String> realName = realNames.get(userId);
        Integer limit = chargeLimits.get(userId);
        int age = realName == null ? 18 : Integer.parseInt(realName.get("age"));
        boolean minorLimited = age < 8 || (age < 16 && amount > 5000) || (age < 18 && amount > 10000);
        Map<String, Object> limitCfg = new HashMap<>();
        limitCfg.put("mode", limit != null && amount > limit ? game.chargeLimitMode : 0);
        Map<String, Object> nonageCfg = new HashMap<>();
        nonageCfg.put("type", minorLimited ? 1 : 0);
        Map<String, Object> d = new HashMap<>();
        d.put("charge_real_name_cfg", realName == null ? game.chargeRealNameCfg : 0);
        d.put("charge_limit_cfg", limitCfg);
        d.put("charge_nonage_cfg", nonageCfg);
        return reply(d);
    }

    private static Response log(Request r, String kind) {
        JsonArray entries;
        try {
            entries = JsonParser.parseString(String.valueOf(r.param("logs"))).getAsJsonArray();
        } catch (Exception e) {
            return failure("日志格式错误");
        }
        for (JsonElement element : entries) {
            Map<String, String> entry = new HashMap<>();
            element.getAsJsonObject().entrySet().forEach(e -> entry.put(e.getKey(), e.getValue().getAsString()));
            record(kind, r, entry);
        }
        return reply(new HashMap<>());
    }

    private static void record(String kind, Request r, Map<String, String> entry) {
        entry.put("kind", kind);
        entry.put("app_id", r.param("app_id"));
        entry.put("session_id", r.param("session_id"));
        logs.add(entry);
    }

    private static String config() {
        Map<String, String> account = new LinkedHashMap<>();
        account.put("account", "https://" + PolymerApi.HOST + "/user/");
        account.put("strategy", "https://" + HOST + "/page/strategy.html");
        account.put("gift", "https://" + HOST + "/page/gift.html");
        account.put("hot", "https://" + HOST + "/page/hot.html");
        Map<String, Object> config = new HashMap<>();
        config.put("account", account);
        return gson.toJson(config);
    }

    /** The success envelope, its payload encrypted under a key from the current time. */
    static Response reply(Map<String, ?> payload) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new HashMap<>();
        data.put("d", encrypt(gson.toJson(payload), key(ts)));
        data.put("ts", ts);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", data);
        return Response.json(gson.toJson(reply));
    }

    static Response failure(String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("message", message);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("msg", message);
        reply.put("data", data);
        return Response.json(gson.toJson(reply));
    }

    /** A refusal without data, as the real-name check reads it: {code: 1, msg}. */
    private static Response refusal(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("msg", message);
        return Response.json(gson.toJson(reply));
    }

    /** The even-indexed characters (0, 2, ...) of MD5(ts) + MD5(ts), hex in lower case. */
    static String key(String ts) {
        String md5 = md5(ts);
        String doubled = md5 + md5;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < doubled.length(); i += 2) {
            key.append(doubled.charAt(i));
        }
        return key.toString();
    }

    static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A square PNG of one colour. */
    private static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(idat)) {
                raw.writeTo(deflate);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
