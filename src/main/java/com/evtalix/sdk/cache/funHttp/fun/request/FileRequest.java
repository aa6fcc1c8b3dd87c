/*
 * Request whose result is the FileResponse itself: parseFileResponse wraps it unchanged together
 * with its status code. Unlike the other request types, it does not produce a result from the
 * network byte path.
 */
package com.evtalix.sdk.cache.funHttp.fun.request;

import com.evtalix.sdk.cache.funHttp.fun.response.FileResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.HttpResponse;
import com.evtalix.sdk.cache.funHttp.fun.response.NetworkResponse;

public class FileRequest extends Request<FileResponse> {

    @Override
    public HttpResponse<FileResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        return null;
    }

    @Override
    public HttpResponse<FileResponse> parseFileResponse(FileResponse fileResponse) {
        try {
            // A null fileResponse throws NullPointerException at the field read, and the catch
            // rethrows it wrapped in a RuntimeException.
            return new HttpResponse<>(fileResponse.statusCode, fileResponse);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Defaults to Method.GET.
     */
    public FileRequest(String url) {
        super(url);
    }

    public FileRequest(String url, int requestMethod) {
        super(url, requestMethod);
    }
}
