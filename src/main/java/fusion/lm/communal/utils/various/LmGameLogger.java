/*
 * Wraps android.util.Log behind a static debug flag that init sets. The one-argument methods log
 * under the tag lmgame_sdk.
 */
package fusion.lm.communal.utils.various;

import android.util.Log;

/**
 * The SDK's log. Errors always print; the other levels only while debugging is on (init(true)).
 */
public class LmGameLogger {
    private static final String TAG = "lmgame_sdk";
    /**
     * Starts true, so debug, info, verbose and warning lines print until init(false) is called.
     */
    private static boolean debug = true;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs at error level whatever the flag, with the throwable's toString as the message and its
     * stack trace appended.
     */
    public static void Ex(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
