/*
 * Sends a GET or POST string request on the ThreadManager pool and hands the result to the
 * caller's listeners on the main thread. Every overload funnels into the five-argument
 * submitStringHttpRequest, which runs execute in the background. execute builds the URL or form
 * body, requires status 200 and reads the body; any exception it throws becomes an errorListener
 * call. Either listener may be null, and that outcome is then dropped.
 */
package cn.lm.sdk.http;

import android.os.Handler;
import android.os.Looper;

import cn.lm.sdk.download.ThreadManager;

import fusion.lm.communal.urlRequest.HttpText;
import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 字符串请求. 请求在后台线程执行, 结果(成功或失败)都回到主线程.
 * 非 200 的应答按失败处理.
 */
public class HttpRequestManager {

    public enum EMETHOD {
        GET, POST
    }

    private static HttpRequestManager instance;

    private HttpRequestManager() {
    }

    /**
     * Created lazily. Synchronized so that two threads racing on first use still share one
     * instance.
     */
    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * GET 请求
     */
    public void submitStringHttpRequest(String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(EMETHOD.GET, url, null, listener, errorListener);
    }

    public void submitStringHttpRequest(EMETHOD method, String url, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        submitStringHttpRequest(method, url, null, listener, errorListener);
    }

    /**
     * @param params POST 时作为表单提交, GET 时拼到 url 后; 可为 null
     */
    public void submitStringHttpRequest(final EMETHOD method, final String url, final Map<String, String> params,
                                        final ResponseListener<String> listener, final ResponseErrorListener errorListener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = execute(method, url, params);
                    // A Handler bound to the main Looper moves delivery off the pool thread, so
                    // listeners can touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResponse(response);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Catching Exception rather than only IOException also sends runtime
                    // exceptions from execute to errorListener.
                    LmGameLogger.e("request " + url + " failed: " + e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) {
                                errorListener.onErrorResponse(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String execute(EMETHOD method, String url, Map<String, String> params) throws IOException {
        String form = HttpText.encodeForm(params);
        if (method == EMETHOD.GET && form.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method.name());
            if (method == EMETHOD.POST) {
                // setDoOutput has to come before getOutputStream. The stream is closed before
                // getResponseCode, so the whole body is sent first.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            return HttpText.readBody(conn);
        } finally {
            // Runs on success and on every throw, including the non-200 case.
            conn.disconnect();
        }
    }
}
