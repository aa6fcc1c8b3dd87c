/*
 * Receives a successful response typed by T; HttpRequestManager uses String.
 */
package cn.lm.sdk.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}
