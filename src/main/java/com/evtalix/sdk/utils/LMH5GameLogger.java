package com.evtalix.sdk.utils;

import android.util.Log;

/**
 * The H5 shell's log: it prints only while debugging is on (init(true)).
 */
public class LMH5GameLogger {
    private static final String TAG = "lmh5game";
    private static boolean debug = true;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }
}
