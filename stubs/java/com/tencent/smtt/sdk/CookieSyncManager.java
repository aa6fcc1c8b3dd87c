/*
 * Stand-in for Tencent's X5 web engine (TBS), which no registry here serves: it hands on to
 * Android's own WebView classes, so pages show in the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }
}
