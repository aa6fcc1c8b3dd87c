/*
 * Pairs a parsed result with its HTTP status code and declares the listener that requests notify
 * through their send methods.
 */
package com.evtalix.sdk.cache.funHttp.fun.response;

import java.io.IOException;

public class HttpResponse<T> {

    private T mResult;
    private int mResponseCode;

    public HttpResponse(int responseCode, T data) {
        mResult = data;
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public T getResult() {
        return mResult;
    }

    /**
     * Only 2xx codes count, so 204 is true while 304 and 404 are false.
     */
    public boolean isSuccess(){
        return mResponseCode >=200 && mResponseCode < 300;
    }

    /**
     * On a full queue, HttpImpl calls onStart first, then onError and onFinish.
     */
    public interface  Listener<T>{

        void onError(IOException e);

        void onResponse(T response);

        void onStart();

        void onFinish();
    }
}
