/*
 * Reads typed values from the application's manifest meta-data. Each getter calls metaData afresh,
 * so every lookup queries the PackageManager again. A failed query gives null, which each getter
 * treats like a missing key and answers with null or its default.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class ManifestUtil {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
            return null;
        }
    }

    /** The value as text (numbers and booleans included), or null when it is missing. */
    public static String getMetaString(Context context, String key) {
        Bundle bundle = metaData(context);
        if (bundle == null || !bundle.containsKey(key)) {
            return null;
        }
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static int getMetaInt(Context context, String key) {
        // Missing or unparsable keys read as 0.
        return getMetaInt(context, key, 0);
    }

    public static int getMetaInt(Context context, String key, int defValue) {
        Bundle bundle = metaData(context);
        if (bundle == null || !bundle.containsKey(key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        // Integer meta-data comes back as an Integer and is returned as is. Other values go
        // through their text: " 42 " is trimmed and parsed to 42, while "4.2" or "abc" give
        // defValue.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Bundle bundle = metaData(context);
        if (bundle == null || !bundle.containsKey(key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value is read from its text and is true only for "true" in any letter
        // case. So "yes" or 1 give false, not defValue.
        return Boolean.parseBoolean(String.valueOf(value));
    }
}
