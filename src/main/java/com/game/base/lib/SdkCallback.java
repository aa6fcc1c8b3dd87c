/*
 * Result callback; FAIL and SUCCESS name the two code values declared for it.
 */
package com.game.base.lib;

public interface SdkCallback {
    int FAIL = 0;
    int SUCCESS = 1;

    void callback(int code, String data);
}
