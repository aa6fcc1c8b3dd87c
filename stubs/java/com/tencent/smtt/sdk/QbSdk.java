/*
 * Stand-in for Tencent's X5 web engine (TBS), which no registry here serves: it hands on to
 * Android's own WebView classes, so pages show in the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core true when the X5 core loaded, false when the system WebView is used */
        void onViewInitFinished(boolean isX5Core);
    }

    /** No X5 core is loaded here, so its settings have nothing to act on. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /** Nothing is downloaded or installed, so the listener is never called. */
    public static void setTbsListener(TbsListener listener) {
    }

    /** Reports on the main thread that the system WebView is in use (not the X5 core). */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    public static void setDownloadWithoutWifi(boolean withoutWifi) {
    }
}
