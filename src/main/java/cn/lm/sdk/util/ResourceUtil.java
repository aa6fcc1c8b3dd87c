/*
 * Fixed-type shortcuts over Resources.getIdentifier, each searching the calling app's package, so
 * names are resolved at run time instead of through R constants.
 */
package cn.lm.sdk.util;

import android.content.Context;

/**
 * 按名称取资源 id, 找不到时为 0
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        // A zero result means there is no layout of that name in this package, so callers should
        // test for it before inflating.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Names are given bare, e.g. "fade_in", without the type prefix or file extension.
     */
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
