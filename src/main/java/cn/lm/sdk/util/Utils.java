package cn.lm.sdk.util;

import android.content.Context;

public class Utils {
    /**
     * 应用名称(manifest 中 application 的 label)
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
