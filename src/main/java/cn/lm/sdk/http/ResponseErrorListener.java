/*
 * Receives the exception that ended an HttpRequestManager request, on the main thread.
 */
package cn.lm.sdk.http;

public interface ResponseErrorListener {
    void onErrorResponse(Exception error);
}
