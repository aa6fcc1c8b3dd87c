package cn.lm.sdk.ui.fragment;

import android.os.Bundle;

import cn.lm.sdk.ui.BaseFragment;

public interface IFragmentInterface {

  /**
   * 正常的跳转Fragment
   */
  void jump(Class<? extends BaseFragment> cls, Bundle args);

  /**
   * 带请求编号的跳转
   * 
   * @param cls 需要跳转的Fragment类型
   * @param args 需要传入的跳转参数
   * @param requestCode 跳转的编号
   */

  void jump(Class<? extends BaseFragment> cls, Bundle args, int requestCode);

}
