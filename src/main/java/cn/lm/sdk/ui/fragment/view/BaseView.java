/*
 * Contract through which a presenter of type T is handed to its view.
 */
package cn.lm.sdk.ui.fragment.view;

public interface BaseView<T> {
    void setPresenter(T presenter);

}
