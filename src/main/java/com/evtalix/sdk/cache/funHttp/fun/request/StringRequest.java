/*
 * Request whose result is the response body as plain text. parseNetworkResponse decodes the raw
 * bytes as UTF-8 and keeps the HTTP status code.
 */
package com.evtalix.sdk.cache.funHttp.fun.request;

import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;

public class StringRequest extends Request<String> {

    @Override
    public HttpResponse<String> parseNetworkResponse(NetworkResponse networkResponse) {
        // Any status code is kept, so a 404 body still arrives as text; callers tell success apart
        // with isSuccess.
        return new HttpResponse<>(networkResponse.statusCode, convertString(networkResponse.data));
    }

    @Override
    public HttpResponse<String> parseFileResponse(FileResponse fileResponse) {
        return null;
    }


    /**
     * Defaults to Method.GET.
     */
    public StringRequest(String url) {
        super(url);
    }


    public StringRequest(String url, int requestMethod) {
        super(url, requestMethod);
    }
}
