/*
 * Two small device helpers: an OS version label built from Build.VERSION.RELEASE, and an on/off
 * switch stored through SpUtils under NOTICE_STATE.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class PhoneInfoUtil {
    /** 公告开关在 SpUtils 里的键 */
    public static final String NOTICE_STATE = "notice_state";

    /**
     * 系统版本, 如 "Android 15"
     */
    public static String getPhoneSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 记下公告开关(网页里的设置)
     */
    public static void setNoticeState(Context context, boolean enable) {
        // The write goes through SpUtils' apply. Read it back with getBooleanValue, which gives
        // false when the key was never set.
        SpUtils.setBooleanValue(context, NOTICE_STATE, enable);
    }
}
