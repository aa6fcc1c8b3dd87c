/*
 * Presenter contract with one method, start(), that begins its work.
 */
package cn.lm.sdk.ui.fragment;

/**
 * 父Presenter
 *
 *
 */
public interface BasePresenter {

    void start();
}
