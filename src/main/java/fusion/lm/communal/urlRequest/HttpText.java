/*
 * Turns a string map into a URL-encoded form body and reads an HTTP connection's reply as text.
 * PolymerApiUtil.post calls encodeForm before writing the request and readBody once the status is
 * 200.
 */
package fusion.lm.communal.urlRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * http 请求的文本: 表单编码, 读出应答
 */
public class HttpText {

    private HttpText() {
    }

    /**
     * 编码为 application/x-www-form-urlencoded(UTF-8), null 值为空串; params 为 null 时为 ""
     */
    public static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first, so {a=1, b=2} gives
                // "a=1&b=2" with no leading or trailing '&'. Pairs follow the map's iteration
                // order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are encoded separately, so a space becomes '+' and an '&' or '='
                // inside a value becomes %26 or %3D and cannot split a pair.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * 读出连接的应答内容(UTF-8)并关闭输入流
     */
    public static String readBody(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed even when a read fails. The bytes are decoded only after the whole
        // body is in, so a multi-byte character split across two 4096-byte reads stays whole.
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
