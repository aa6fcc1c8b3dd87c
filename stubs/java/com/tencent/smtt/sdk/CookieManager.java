/*
 * Stand-in for Tencent's X5 web engine (TBS), which no registry here serves: it hands on to
 * Android's own WebView classes, so pages show in the system WebView.
 */
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager instance = new CookieManager();

    public static CookieManager getInstance() {
        return instance;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
