/*
 * Raw HTTP status code and body bytes, which the text and JSON requests decode as UTF-8.
 */
package com.evtalix.sdk.cache.funHttp.fun.response;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
