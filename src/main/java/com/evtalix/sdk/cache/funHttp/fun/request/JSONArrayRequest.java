/*
 * Request whose result is a JSON array. parseNetworkResponse decodes the raw body bytes as UTF-8
 * text, parses that text with org.json and keeps the HTTP status code alongside the result.
 */
package com.evtalix.sdk.cache.funHttp.fun.request;

import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayRequest extends Request<JSONArray> {

    @Override
    public HttpResponse<JSONArray> parseNetworkResponse(NetworkResponse networkResponse) {
        // The body is decoded with the shared UTF-8 helper, and a null body throws
        // NullPointerException.
        String jsonString = convertString(networkResponse.data);
        try {
            // Text that is not a JSON array, such as "{}", raises JSONException, which is rethrown
            // unchecked rather than as an IOException.
            return new HttpResponse<>(networkResponse.statusCode, new JSONArray(jsonString));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public HttpResponse<JSONArray> parseFileResponse(FileResponse fileResponse) {
        return null;
    }

    public JSONArrayRequest(String url) {
        super(url);
    }

    public JSONArrayRequest(String url, int requestMethod) {
        super(url, requestMethod);
    }
}
