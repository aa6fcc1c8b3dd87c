/*
 * Part of the stand-in servers: what the funHttp library's example asks of https://sdk.gamevendor.example/fun/.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class FunHttpApi {
    public static final String HOST = "sdk.gamevendor.example";

    static void install() {
        StandInServer.route(HOST + "/fun/echo", FunHttpApi::echo);
        StandInServer.route(HOST + "/fun/json", FunHttpApi::json);
        StandInServer.route(HOST + "/fun/list", r -> Response.json(new Gson().toJson(list(r))));
        StandInServer.route(HOST + "/fun/file", FunHttpApi::file);
    }

    /** "METHOD k=v&k=v" of the request's params; 400 without any. */
    private static Response echo(Request r) {
        if (r.params.isEmpty()) {
            return new Response(400, "text/plain; charset=utf-8", "no params".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder text = new StringBuilder(r.method);
        String sep = " ";
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            text.append(sep).append(p.getKey()).append('=').append(p.getValue());
            sep = "&";
        }
        return new Response(200, "text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {state, code, message, data}: state, code and message from the params of those names (1, 0
     * and "ok" by default); data the other params as an object, or the list param as an array.
     */
    private static Response json(Request r) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", Integer.parseInt(r.params.getOrDefault("state", "1")));
        reply.put("code", Integer.parseInt(r.params.getOrDefault("code", "0")));
        reply.put("message", r.params.getOrDefault("message", "ok"));
        Map<String, String> data = new LinkedHashMap<>(r.params);
        data.keySet().removeAll(Arrays.asList("state", "code", "message"));
        reply.put("data", r.param("list") != null ? list(r) : data);
        return Response.json(new Gson().toJson(reply));
    }

    private static List<String> list(Request r) {
        return Arrays.asList(r.params.getOrDefault("list", "").split(","));
    }

    /** A file named by the name param, fresh for max_age seconds (600 by default). */
    private static Response file(Request r) {
        Response file = new Response(200, "application/octet-stream",
                ("file " + r.param("name")).getBytes(StandardCharsets.UTF_8));
        file.headers.put("Cache-Control", "max-age=" + r.params.getOrDefault("max_age", "600"));
        return file;
    }
}
