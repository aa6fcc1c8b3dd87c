/*
 * Part of the stand-in servers: the fusion server's API (https://rh-api.demo-sdk.example/api.php,
 * ?ct=&ac=). Its data lives in memory: the games it serves, its users, orders and role reports.
 */
package standin;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class PolymerApi {
    public static final String HOST = "rh-api.demo-sdk.example";

    /** A game the server serves, with the notice and update its init hands out. */
    public static class Game {
        public String noticeTitle;
        public String notice;
        public String updateUrl;
        public String updateMsg;
    }

    public static final Map<String, Game> games = new ConcurrentHashMap<>();
    /** Orders by order id: {cp_order_id, amount, user_id}. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<>();
    /** Order queries received, by order id. */
    public static final Map<String, Integer> orderQueries = new ConcurrentHashMap<>();
    /** Real-name records by user id: {real_name, id_card}. */
    public static final Map<String, Map<String, String>> realNames = new ConcurrentHashMap<>();
    /** The APK that update_url may point at (http://HOST/update.apk). */
    public static final byte[] APK = "PK\3\4 stand-in apk".getBytes();
    /** Roles (by role id) that answered the questionnaire; it is offered from QUEST_LEVEL on until then. */
    public static final java.util.Set<String> questionsDone = ConcurrentHashMap.newKeySet();
    public static final int QUEST_LEVEL = 10;
    /** The rating prompt is offered from this role level on, the VIP guide from this VIP level on. */
    public static final int LIKE_LEVEL = 5;
    public static final int VIP_LEVEL = 3;
    private static final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis());

    static {
        games.put("com.jg.fkdaef01z.xq", new Game());
    }

    static void install() {
        StandInServer.route(HOST + "/api.php", PolymerApi::handle);
        StandInServer.route(HOST + "/update.apk", r -> new Response(200, "application/vnd.android.package-archive", APK));
        StandInServer.route(HOST + "/quest.html", r -> Response.html("<form action=\"/quest_done\"><input type=\"hidden\" name=\"role_id\" value=\""
                + r.param("role_id") + "\"><p>你对游戏满意吗?</p><button>提交问卷</button></form>"));
        StandInServer.route(HOST + "/quest_done", r -> {
            questionsDone.add(String.valueOf(r.param("role_id")));
            return Response.html("<script>GAMESDK.finishQuestion()</script>");
        });
    }

    private static Response handle(Request r) {
        String action = r.param("ct") + "/" + r.param("ac");
        switch (action) {
            case "system/init":
                return init(r);
            case "user/login":
                return login(r);
            case "pay/order":
                return order(r);
            case "pay/order_query":
                return orderQuery(r);
            case "role/report":
                if (isEmpty(r.param("user_id")) || isEmpty(r.param("role_id"))) {
                    return StandInServer.envelope(1, "缺少角色或用户", null);
                }
                roleReports.add(new HashMap<>(r.params));
                return StandInServer.envelope(0, "ok", null);
            case "user/real_name":
                return realName(r);
            case "user/real_name_info":
                return realNameInfo(r);
            case "user/online_times":
            case "channel/channel_login_log":
                return StandInServer.envelope(isEmpty(r.param("channel_name")) ? 1 : 0, "ok", null);
            case "check/question":
                return question(r);
            case "wx_game/get_like":
                if (level(r.param("role_level")) < LIKE_LEVEL) {
                    return StandInServer.envelope(1, "未到好评等级", null);
                }
                Map<String, Object> like = new HashMap<>();
                like.put("link", "https://" + HOST + "/like.html?role_id=" + r.param("role_id"));
                like.put("text", r.param("role_name") + ", 喜欢这个游戏就给个好评吧");
                return StandInServer.envelope(0, "ok", like);
            case "wx_game/get_wx_vip":
                if (level(r.param("vip_level")) < VIP_LEVEL) {
                    return StandInServer.envelope(1, "未到VIP等级", null);
                }
                Map<String, Object> vip = new HashMap<>();
                vip.put("qr_code", "https://" + HOST + "/vip_qr.png?server_id=" + r.param("server_id"));
                vip.put("text", "VIP" + r.param("vip_level") + " 专属客服, 扫码添加");
                vip.put("ext", r.param("role_id"));
                return StandInServer.envelope(0, "ok", vip);
            default:
                return StandInServer.envelope(404, "unknown action " + action, null);
        }
    }

    private static Response init(Request r) {
        Game game = games.get(String.valueOf(r.param("package_name")));
        if (game == null) {
            return StandInServer.envelope(1, "游戏未接入", null);
        }
        Map<String, Object> d = new HashMap<>();
        d.put("isBan", false);
        d.put("is_debug", 1);
        if (game.notice != null) {
            Map<String, String> notice = new HashMap<>();
            notice.put("title", game.noticeTitle);
            notice.put("content", game.notice);
            notice.put("type_id", "1");
            d.put("init_notice", notice);
        }
        if (game.updateUrl != null) {
            d.put("update_url", game.updateUrl);
            d.put("update_msg", game.updateMsg);
        }
        return StandInServer.envelope(0, "ok", d);
    }

    private static Response login(Request r) {
        String memId = r.param("mem_id");
        if (!ChannelTokens.verify(memId, r.param("user_token"))) {
            return StandInServer.envelope(1, "登录校验失败", null);
        }
        String userId = "u" + memId;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new HashMap<>();
        d.put("user_id", userId);
        d.put("guid", r.param("channel_id") + "_" + userId);
        d.put("timestamp", time);
        d.put("new_sign", ChannelTokens.issue(userId + time));
        d.put("cp_ext", "");
        Map<String, String> realName = realNames.get(userId);
        d.put("age", realName == null ? "0" : String.valueOf(age(realName.get("id_card"))));
        d.put("isVisitors", "0");
        return StandInServer.envelope(0, "ok", d);
    }

    private static Response order(Request r) {
        int amount;
        try {
            amount = Integer.parseInt(r.param("amount"));
        } catch (Exception e) {
            amount = 0;
        }
        if (isEmpty(r.param("user_id"))) {
            return StandInServer.envelope(1, "请先登录", null);
        }
        if (amount <= 0 || isEmpty(r.param("cp_order_id"))) {
            return StandInServer.envelope(1, "订单参数错误", null);
        }
        String orderId = "LM" + orderSeq.incrementAndGet();
        Map<String, String> order = new HashMap<>();
        order.put("cp_order_id", r.param("cp_order_id"));
        order.put("amount", String.valueOf(amount));
        order.put("user_id", r.param("user_id"));
        orders.put(orderId, order);
        Map<String, Object> d = new HashMap<>();
        d.put("order_id", orderId);
        d.put("order_sign", ChannelTokens.issue(orderId + amount));
        d.put("product_id", r.param("product_id"));
        d.put("ext_notify_url", r.param("callback_url"));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return StandInServer.envelope(0, "ok", d);
    }

    /** An order's state: paid once the billing stand-in recorded its payment. Counts the queries per order id. */
    private static Response orderQuery(Request r) {
        String orderId = String.valueOf(r.param("order_id"));
        orderQueries.merge(orderId, 1, Integer::sum);
        Map<String, String> order = orders.get(orderId);
        if (order == null || !order.get("cp_order_id").equals(r.param("cp_order_id"))) {
            return StandInServer.envelope(1, "订单不存在", null);
        }
        int amount = Integer.parseInt(order.get("amount"));
        Map<String, Object> d = new HashMap<>();
        d.put("stauts", com.alipay.sdk.app.PayTask.isPaid(orderId));
        d.put("cp_order_id", order.get("cp_order_id"));
        d.put("amount", amount);
        d.put("money", amount / 100.0);
        d.put("type", "alipay");
        return StandInServer.envelope(0, "ok", d);
    }

    private static Response realName(Request r) {
        String idCard = r.param("id_card");
        if (isEmpty(r.param("user_id")) || isEmpty(r.param("real_name")) || age(idCard) < 0) {
            return StandInServer.envelope(1, "实名信息错误", null);
        }
        Map<String, String> record = new HashMap<>();
        record.put("real_name", r.param("real_name"));
        record.put("id_card", idCard);
        realNames.put(r.param("user_id"), record);
        return StandInServer.envelope(0, "ok", null);
    }

    private static Response realNameInfo(Request r) {
        Map<String, String> record = r.param("user_id") == null ? null : realNames.get(r.param("user_id"));
        Map<String, Object> d = new HashMap<>();
        d.put("need_realname", record == null ? 1 : 0);
        d.put("minor", record != null && age(record.get("id_card")) < 18 ? 1 : 0);
        return StandInServer.envelope(0, "ok", d);
    }

    private static Response question(Request r) {
        String roleId = r.param("role_id");
        if (isEmpty(roleId)) {
            return StandInServer.envelope(1, "缺少角色", null);
        }
        boolean open = level(r.param("role_level")) >= QUEST_LEVEL && !questionsDone.contains(roleId);
        Map<String, Object> d = new HashMap<>();
        d.put("is_open", open ? "1" : "0");
        d.put("quest_url", open ? "https://" + HOST + "/quest.html?role_id=" + roleId : "");
        return StandInServer.envelope(0, "ok", d);
    }

    private static int level(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Age from an 18-character ID number's birth date, or -1 when it is not one. */
    static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(idCard.substring(6, 10)),
                    Integer.parseInt(idCard.substring(10, 12)), Integer.parseInt(idCard.substring(12, 14)));
            return java.time.Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
