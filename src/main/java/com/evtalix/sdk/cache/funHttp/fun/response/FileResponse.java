/*
 * Holds a status code, the HttpURLConnection for a file transfer and the request that produced it.
 */
package com.evtalix.sdk.cache.funHttp.fun.response;

import com.evtalix.sdk.cache.funHttp.fun.request.Request;

import java.net.HttpURLConnection;

public class FileResponse {
    public final int statusCode;
    public final HttpURLConnection data;
    public final Request request;

    public FileResponse(int statusCode, HttpURLConnection data, Request request) {
        this.statusCode = statusCode;
        this.data = data;
        this.request = request;
    }

    /**
     * Delegates to the request's lazily parsed headers; a null request throws
     * NullPointerException.
     */
    public CacheControl cacheControl(){
        return request.cacheControl();
    }
}
