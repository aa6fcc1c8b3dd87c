/*
 * Turns on JavaScript and DOM storage, fits the page to the screen width, then loads the given url
 * if there is one.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页控件的公共设置, 设好后打开 url
 */
public class WebSettingsUtils {
    public static void webSettings(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 页内链接留在本控件里打开
        webView.setWebViewClient(new WebViewClient());
        // With a null url, only the settings are applied.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
