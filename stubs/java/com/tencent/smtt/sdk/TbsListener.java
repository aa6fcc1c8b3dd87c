/*
 * Stand-in for Tencent's X5 web engine (TBS), which no registry here serves: it hands on to
 * Android's own WebView classes, so pages show in the system WebView.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
