/*
 * Part of the stand-in servers: the game centre (https://gamecenter.example/?ct=h5&ac=get_h5url),
 * which tells the H5 shell where its game is, and the game's page itself.
 */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class H5Api {
    public static final String HOST = "gamecenter.example";
    public static final String PAGE = "https://" + HOST + "/h5/game.html";

    /** A game the centre serves: its page and the SDK version it asks the shell for. */
    public static class Game {
        public String page;
        public String sdkVer;
    }

    /** Games by the shell's channel_name. */
    public static final Map<String, Game> games = new ConcurrentHashMap<>();

    static {
        Game game = new Game();
        game.page = PAGE;
        game.sdkVer = "1.0";
        games.put("daqian_h5", game);
    }

    static void install() {
        StandInServer.route(HOST + "/", H5Api::handle);
        StandInServer.route(HOST + "/h5/game.html", r -> Response.html(GAME_HTML));
    }

    private static Response handle(Request r) {
        String action = r.param("ct") + "/" + r.param("ac");
        if (!"h5/get_h5url".equals(action)) {
            return StandInServer.envelope(404, "unknown action " + action, null);
        }
        Game game = games.get(String.valueOf(r.param("channel_name")));
        if (game == null) {
            return StandInServer.envelope(1, "游戏未上线", null);
        }
        String shell = r.param("shell_id");
        if (shell == null || shell.isEmpty()) {
            return StandInServer.envelope(1, "缺少壳包号", null);
        }
        // sdk_ver comes last: the shell takes everything after "&sdk_ver=" as the version.
        Map<String, Object> d = new HashMap<>();
        d.put("app_game_url", game.page + "?shell_id=" + shell + "&sdk_ver=" + game.sdkVer);
        d.put("is_ban", 0);
        return StandInServer.envelope(0, "ok", d);
    }

    /** The game: it calls the bridge (window.GameSdk) and lists the answers jsBridge receives. */
    static final String GAME_HTML = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><title>H5 game</title></head><body>\n"
            + "<button onclick=\"GameSdk.login('login-' + Date.now())\">登录</button>\n"
            + "<button onclick=\"GameSdk.pay('pay-' + Date.now(), JSON.stringify({productId: '6', productName: '元宝',"
            + " totalPrice: 600, per_price: 600, buyNum: 1, orderId: 'cp' + Date.now(), extension: 'h5',"
            + " callBackUrl: 'http://api.pay-demo.example/ok.php', roleId: 'r1', roleName: 'hero', serverId: '100',"
            + " serverName: 'S1'}))\">支付</button>\n"
            + "<button onclick=\"GameSdk.logout('logout-' + Date.now())\">注销</button>\n"
            + "<button onclick=\"GameSdk.exit()\">退出</button>\n"
            + "<pre id=\"log\"></pre>\n"
            + "<script>\n"
            + "function jsBridge(answer) {\n"
            + "  document.getElementById('log').textContent += JSON.stringify(answer) + '\\n';\n"
            + "}\n"
            + "GameSdk.init('init-' + Date.now());\n"
            + "</script>\n"
            + "</body></html>\n";
}
