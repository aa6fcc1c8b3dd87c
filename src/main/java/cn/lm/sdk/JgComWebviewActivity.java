package cn.lm.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.util.ResourceUtil;

/**
 * 问卷网页. extras: webview_url 地址; flag 为 1 时顶部带关闭栏.
 * 页面答完后调 GAMESDK.finishQuestion(); 关闭时回调 setCallBack 给的 SdkCallBack:
 * 答完 callback(1, "问卷已完成"), 否则 callback(0, "问卷未完成")(0 仍显示问卷入口, 1 不再显示).
 */
public class JgComWebviewActivity extends Activity {
    private static SdkCallBack sdkCallBack;
    private WebView webView;
    private volatile boolean finished;

    public static void setCallBack(SdkCallBack callBack) {
        sdkCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "lmsdk_common_webview"));
        webView = (WebView) findViewById(ResourceUtil.getId(this, "lmsdk_webview"));
        View bar = findViewById(ResourceUtil.getId(this, "lmsdk_webview_bar"));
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
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new QuestionJs(), "GAMESDK");
        String url = getIntent().getStringExtra("webview_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // 只回调一次
        SdkCallBack callBack = sdkCallBack;
        sdkCallBack = null;
        if (callBack != null) {
            if (finished) {
                callBack.callback(1, "问卷已完成");
            } else {
                callBack.callback(0, "问卷未完成");
            }
        }
        super.finish();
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

    /** 页面调用的接口 */
    public class QuestionJs {
        /** 问卷已提交, 关闭页面 */
        @JavascriptInterface
        public void finishQuestion() {
            finished = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
