/*
 * Pairs a view and a presenter for a web-view screen. The presenter looks up a web view URL by
 * flag, and the view shows the page, toasts and loading state.
 */
package cn.lm.sdk.ui.fragment;

import android.content.Context;

import cn.lm.sdk.ui.fragment.view.BaseView;

public interface FloatContract {

    interface View extends BaseView<Presenter> {
        Context getContext();
        void showToast(String message);
        void showWebView(String message);
        void showLoading(String message);
        void dismissLoading();
    }

    interface Presenter extends BasePresenter {
        void getWebviewURL(String flag);
    }

}
