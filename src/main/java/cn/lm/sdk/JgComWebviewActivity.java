/*
 * Hosts a questionnaire page and reports to the game once, when the page closes, whether it was
 * completed. The page calls finishQuestion through the GAMESDK object, which marks completion and
 * closes the activity; finish then takes the static callback, clears it and reports 1 or 0.
 */
package cn.lm.sdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.lm.sdk.apiAndCallback.SdkCallBack;

/**
 * 问卷网页. extras: webview_url 地址; flag 为 1 时顶部带关闭栏.
 * 页面答完后调 GAMESDK.finishQuestion(); 关闭时回调 setCallBack 给的 SdkCallBack:
 * 答完 callback(1, "问卷已完成"), 否则 callback(0, "问卷未完成")(0 仍显示问卷入口, 1 不再显示).
 */
public class JgComWebviewActivity extends CommonWebviewActivity {
    private static SdkCallBack sdkCallBack;
    /**
     * Volatile because finishQuestion writes it on the WebView's JavaScript bridge thread while
     * finish reads it on the UI thread.
     */
    private volatile boolean finished;

    public static void setCallBack(SdkCallBack callBack) {
        sdkCallBack = callBack;
    }

    @Override
    protected void setUpWebView(WebView webView) {
        webView.addJavascriptInterface(new QuestionJs(), "GAMESDK");
    }

    @Override
    public void finish() {
        // 只回调一次
        SdkCallBack callBack = sdkCallBack;
        // Cleared before the call, so a second finish, or a later instance without a new
        // setCallBack, reports nothing.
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

    /** 页面调用的接口 */
    public class QuestionJs {
        /** 问卷已提交, 关闭页面 */
        @JavascriptInterface
        public void finishQuestion() {
            // Set before finish is posted, so finish sees true and reports completion.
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
