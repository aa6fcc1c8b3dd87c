/*
 * Fetches the floating panel's config over HTTP and passes the raw response text to the view's
 * showWebView, or a network-error message to showToast on failure. The constructor registers
 * itself with the view through setPresenter, so the view holds its presenter as soon as it is
 * built.
 */
package cn.lm.sdk.ui.fragment;

import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;

public class FloatPresenter implements FloatContract.Presenter {
  private FloatContract.View floatview;
  public FloatPresenter(FloatContract.View view) {
    this.floatview = view;
    floatview.setPresenter(this);
  }

  @Override
  public void start() {
  }

  @Override
  public void getWebviewURL(String config) {
    // The config argument is unused; every call requests the same fixed address.
    HttpRequestManager.getInstance().submitStringHttpRequest(
        "https://sdk-config.example/yisdk/lm_sdk_conf.json", new ResponseListener<String>() {
          @Override
          public void onResponse(String response) {
            if (floatview != null) {
              floatview.showWebView(response);
            }
          }
        }, new ResponseErrorListener() {
          @Override
          public void onErrorResponse(Exception exception) {
            if (floatview != null) {
              floatview.showToast("网络异常，获取失败");
            }
          }
        });
  }
}
