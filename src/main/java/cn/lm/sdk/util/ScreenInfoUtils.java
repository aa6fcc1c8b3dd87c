/*
 * Reports the screen size from the display metrics, the window size from the decor view's visible
 * frame, and the status bar height, all in pixels.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕和窗口尺寸(像素)
 */
public class ScreenInfoUtils {

    /**
     * 屏幕宽高 {宽, 高}
     */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenHeight(Context context) {
        // Index 1 of the {width, height} pair.
        return getScreenWidthAndHeight(context)[1];
    }

    /**
     * 窗口宽度; 窗口还没有布局时用屏幕宽度
     */
    public static int getWindowWidth(Activity activity) {
        Rect rect = new Rect();
        // Fills rect with the part of the window not covered by system bars. Before layout the
        // rect stays empty, which is why the width falls back to the screen.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.width() > 0 ? rect.width() : getScreenWidthAndHeight(activity)[0];
    }

    /**
     * 状态栏高度, 取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up in the framework's "android" package, not in the app's.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
