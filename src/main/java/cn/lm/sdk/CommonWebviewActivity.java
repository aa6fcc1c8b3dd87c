/*
 * Shows a web page in a WebView, taking the address from the intent's webview_url extra and
 * showing the top close bar only when flag is 1. onCreate configures the view, then calls the
 * setUpWebView hook before loading, so a subclass can attach objects the page will call. Back
 * steps through the page history before leaving, and the WebView is destroyed together with the
 * activity.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lm.sdk.util.ResourceUtil;

/**
 * 网页(协议, 政策, 公告链接). extras: webview_url 地址; flag 为 1 时顶部带关闭栏.
 */
public class CommonWebviewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "lmsdk_common_webview"));
        webView = findViewById(ResourceUtil.getId(this, "lmsdk_webview"));
        View bar = findViewById(ResourceUtil.getId(this, "lmsdk_webview_bar"));
        // Any flag other than 1, including a missing extra (default 0), hides the bar and leaves
        // no close button on the page.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            findViewById(ResourceUtil.getId(this, "lmsdk_webview_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            bar.setVisibility(View.GONE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Runs after the settings above and before loadUrl, so anything a subclass adds is in
        // place when the page starts.
        setUpWebView(webView);
        String url = getIntent().getStringExtra("webview_url");
        // Without a webview_url extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 子类在页面加载前给 webView 加上自己的设置(如页面调用的接口)
     */
    protected void setUpWebView(WebView webView) {
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
