/*
 * Stores strings in one private SharedPreferences file that all callers share, so callers using
 * the same key overwrite each other. setString uses apply, which updates memory at once and writes
 * to disk in the background.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {
    private static final String NAME = "fusion_lm_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
