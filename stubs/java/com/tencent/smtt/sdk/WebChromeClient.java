/*
 * Stand-in for Tencent's X5 web engine (TBS), which no registry here serves: it hands on to
 * Android's own WebView classes, so pages show in the system WebView.
 */
package com.tencent.smtt.sdk;

import android.os.Message;

public class WebChromeClient {

    /**
     * A page asks for a new window. Returning true obliges the client to set a WebView in the
     * WebView.WebViewTransport of resultMsg.obj and send resultMsg.
     */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }
}
