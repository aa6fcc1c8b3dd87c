package com.evtalix.sdk.cache.funHttp.fun.request;

import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose result is a JSON object. parseNetworkResponse decodes the raw body bytes as UTF-8
 * text, parses that text with org.json and pairs it with the HTTP status code.
 */
public class JSONObjectRequest extends Request<JSONObject> {

    @Override
    public HttpResponse<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        // Decoded as UTF-8, and a null body throws NullPointerException.
        String jsonString = convertString(networkResponse.data);
        try {
            // Text that is not a JSON object, such as "[1]", raises JSONException, which is
            // rethrown as an unchecked RuntimeException.
            return new HttpResponse<>(networkResponse.statusCode, new JSONObject(jsonString));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public HttpResponse<JSONObject> parseFileResponse(FileResponse fileResponse) {
        return null;
    }

    public JSONObjectRequest(String url) {
        super(url);
    }

    public JSONObjectRequest(String url, int requestMethod) {
        super(url, requestMethod);
    }
}
