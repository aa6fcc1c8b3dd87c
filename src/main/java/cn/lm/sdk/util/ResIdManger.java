/*
 * Looks up a resource id by type and name in the app's own package through
 * Resources.getIdentifier.
 */
package cn.lm.sdk.util;

import android.content.Context;

/**
 * 按类型和名称取资源 id, 找不到时为 0
 */
public class ResIdManger {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
