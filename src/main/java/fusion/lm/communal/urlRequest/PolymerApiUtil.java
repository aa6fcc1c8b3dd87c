/*
 * Sends a form POST to the fusion server and maps its JSON reply onto a result bean.
 * postNafCommonApi copies the caller's params, adds the channel fields and hands the form to post.
 * post encodes the form with HttpText, requires status 200 and returns the body text. Any
 * exception on that path, from connecting through JSON parsing to bean creation, is caught in one
 * place.
 */
package fusion.lm.communal.urlRequest;

import com.google.gson.Gson;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a form to the fusion server and reads its reply {code, msg, data:{d}}. The fields of the
 * JSON string d are filled into the given bean. Runs on the caller's thread; never returns null:
 * a failed request gives a bean with code -1 and the error as msg.
 */
public class PolymerApiUtil {
    private static final Gson gson = new Gson();

    public static <T extends BaseResultInfo> T postNafCommonApi(String channelName, String channelVersion,
                                                                 String url, Map<String, String> params, Class<T> cls) {
        // Copying into a new map leaves the caller's map untouched and lets params be null. The
        // channel entries are put after the copy, so they override any channel_name or
        // channel_version the caller passed.
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            form.putAll(params);
        }
        form.put("channel_name", channelName == null ? "" : channelName);
        form.put("channel_version", channelVersion == null ? "" : channelVersion);
        try {
            JSONObject reply = new JSONObject(post(url, form));
            JSONObject data = reply.optJSONObject("data");
            String d = data == null ? "" : data.optString("d", "");
            // Only a d that starts with '{' is parsed by Gson into cls. Any other d, including ""
            // when data or d is absent, gives a bean from cls's no-arg constructor. Either way the
            // raw d is kept as the bean's data.
            T result = d.startsWith("{") ? gson.fromJson(d, cls) : cls.getDeclaredConstructor().newInstance();
            BaseResultInfo.Ciphertext ciphertext = new BaseResultInfo.Ciphertext();
            ciphertext.setD(d);
            result.setData(ciphertext);
            // A reply without code gets -1, the same code the failure path uses.
            result.setCode(reply.optInt("code", -1));
            result.setMsg(reply.optString("msg", ""));
            return result;
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
            try {
                // This needs a no-arg constructor on cls that reflection can reach. If that fails
                // too, the error is rethrown as an unchecked exception instead of returning a
                // bean.
                T result = cls.getDeclaredConstructor().newInstance();
                result.setCode(-1);
                result.setMsg(String.valueOf(e.getMessage()));
                return result;
            } catch (Exception inner) {
                throw new IllegalStateException(inner);
            }
        }
    }

    private static String post(String url, Map<String, String> form) throws Exception {
        String body = HttpText.encodeForm(form);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten-second connect and read limits keep the caller's thread from waiting without end
            // on a stalled server.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, other 2xx codes included, is thrown and so ends as the
            // code -1 bean carrying this message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            return HttpText.readBody(conn);
        } finally {
            // disconnect runs on success and failure alike, after readBody has already closed the
            // input stream.
            conn.disconnect();
        }
    }
}
