// Part of the stand-in servers: the account panels' web pages (personal centre, red packets, hot, gift, strategy).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer.Response;

/**
 * Plain HTML pages for the account panels' WebView (bridge GAMESDK, or QXSDK in the float menu):
 * PolymerUrls type 1 (/user/) and 2 (/hb/) on the fusion server, and the pages the config JSON
 * names on the account server. Each page shows its title and, through the bridge, the user and
 * role; the personal centre also offers switch account and customer service.
 */
public class AccountPages {
    /** Page titles by host + path. */
    public static final Map<String, String> pages = new LinkedHashMap<>();

    static {
        pages.put(PolymerApi.HOST + "/user/", "个人中心");
        pages.put(PolymerApi.HOST + "/hb/", "红包");
        pages.put(LmApi.HOST + "/page/hot.html", "热门");
        pages.put(LmApi.HOST + "/page/gift.html", "礼包");
        pages.put(LmApi.HOST + "/page/strategy.html", "攻略");
    }

    static void install() {
        for (String path : pages.keySet()) {
            StandInServer.route(path, r -> Response.html(page(pages.get(path), path.endsWith("/user/"))));
        }
    }

    private static String page(String title, boolean personal) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1><p id=\"user\"></p><p id=\"role\"></p>");
        if (personal) {
            html.append("<button onclick=\"sdk.showloginView()\">切换账号</button>")
                    .append("<button onclick=\"sdk.Services()\">联系客服</button>");
        }
        html.append("<script>var sdk = window.GAMESDK || window.QXSDK;")
                .append("if (sdk) { var u = JSON.parse(sdk.getUserInfo()).user_info || {};")
                .append("document.getElementById('user').textContent = (u.name || '') + ' ' + (u.user_id || '');")
                .append("if (sdk.getRoleInfo) { var role = JSON.parse(sdk.getRoleInfo());")
                .append("document.getElementById('role').textContent = (role.role_name || '') + ' ' + (role.server_name || ''); } }")
                .append("</script></body></html>");
        return html.toString();
    }
}
