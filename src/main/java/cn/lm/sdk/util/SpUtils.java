/*
 * Thin typed wrappers over one private SharedPreferences file. Writes use apply, so they take
 * effect in memory at once and reach disk in the background.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account SDK's saved settings.
 */
public class SpUtils {
    private static final String NAME = "lm_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setStringValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        // Missing keys read as the empty string, 0 for ints and false for booleans. A stored
        // default therefore can't be told apart from an absent key.
        return sp(context).getString(key, "");
    }

    public static void setIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }
}
