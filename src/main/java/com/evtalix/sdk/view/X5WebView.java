package com.evtalix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The game's WebView (lm_webview in lm_webgame_layout).
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told when the page has loaded (true) or failed to load (false).
     */
    public interface WebGameCallBack {
        void onPageFinish(boolean success);
    }

    /**
     * Loads every link in this WebView and tells the callback when the page is done.
     */
    public static class WebViewClientImpl extends WebViewClient {
        private final WebGameCallBack callBack;

        /**
         * The activity is the page's screen; nothing here needs more of it than the callback.
         */
        public WebViewClientImpl(Activity activity, WebGameCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callBack != null) {
                callBack.onPageFinish(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (callBack != null) {
                callBack.onPageFinish(false);
            }
        }
    }
}
