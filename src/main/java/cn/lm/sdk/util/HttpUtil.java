/*
 * Performs a blocking GET over HttpURLConnection with 10-second connect and read timeouts. The
 * body is read through HttpText.readBody only for status 200. Every other outcome is logged and
 * returns null.
 */
package cn.lm.sdk.util;

import fusion.lm.communal.urlRequest.HttpText;
import fusion.lm.communal.utils.various.LmGameLogger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 http 请求, 在后台线程里调用
 */
public class HttpUtil {

    /**
     * GET 请求
     *
     * @return 应答内容; 非 200 或请求失败时为 null
     */
    public static String executeHttpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // Any status other than 200, for example 201 or 404, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LmGameLogger.e("executeHttpGet " + url + ": HTTP " + conn.getResponseCode());
                return null;
            }
            return HttpText.readBody(conn);
        } catch (Exception e) {
            LmGameLogger.e("executeHttpGet " + url + " failed: " + e);
            return null;
        } finally {
            // The finally block disconnects on every path, including the early return for a status
            // other than 200.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
