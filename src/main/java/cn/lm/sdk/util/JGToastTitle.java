/*
 * A singleton that keeps the latest context and gravity and shows a title toast through
 * JGToastUtil, 48dp from the gravity edge, so it shares and replaces that class's single toast.
 */
package cn.lm.sdk.util;

import android.content.Context;

/**
 * 顶部的登录提示, 如 "正在登录：xxx"; 和 JGToastUtil 共用一条提示
 */
public class JGToastTitle {
    private static JGToastTitle instance;
    private Context mContext;
    private int mGravity;

    private JGToastTitle() {
    }

    /**
     * @param gravity 显示位置, 如 Gravity.TOP
     */
    public static synchronized JGToastTitle getInstance(Context context, int gravity) {
        if (instance == null) {
            instance = new JGToastTitle();
        }
        if (context != null) {
            // The application context is stored when there is one, so the singleton does not hold
            // an Activity, and a null context keeps the previous one.
            instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // Gravity is overwritten on every getInstance call, so the last caller's value applies.
        instance.mGravity = gravity;
        return instance;
    }

    /**
     * @param duration 显示时长(毫秒)
     */
    public void showLoginTitle(int duration, String title) {
        if (mContext == null) {
            return;
        }
        // 离顶部留出 48dp
        int yOffset = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        // Passing mGravity to JGToastUtil.getInstance also resets that singleton's stored gravity,
        // which affects later plain show calls.
        JGToastUtil.getInstance(mContext, mGravity).show(mContext, mGravity, yOffset, duration, title);
    }
}
