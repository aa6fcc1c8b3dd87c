/*
 * Contract for fragments that may consume a back press before their host does.
 */
package cn.lm.sdk.ui.fragment;

public interface FragmentBackHandler {
    /**
     * 如果Fragment的onBackPressed方法返回true，则表示Fragment已经处理了返回事件
     * 否则，该事件将交给它的父类（Activity/Fragment）去处理
     */
    boolean onBackPressed();

}
