/*
 * Success and failure callbacks, each given a code, a message and a data string.
 */
package com.module.utils;

public interface CheckVideoCallback {
    void onSuccess(int code, String msg, String data);

    void onFailed(int code, String msg, String data);
}
