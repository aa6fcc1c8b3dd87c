/*
 * Stand-in for Tencent's X5 web engine (TBS), which no registry here serves: it hands on to
 * Android's own WebView classes, so pages show in the system WebView.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
