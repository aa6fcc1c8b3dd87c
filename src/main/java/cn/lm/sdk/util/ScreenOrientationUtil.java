/*
 * Treats every orientation other than landscape, including square or undefined, as portrait.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenOrientationUtil {
    /**
     * 当前是否竖屏
     */
    public static boolean isVertialScreen(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
