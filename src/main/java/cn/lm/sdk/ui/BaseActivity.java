package cn.lm.sdk.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * SDK 界面的基类: FragmentActivity, 界面里可以放 androidx 的 Fragment
 */
public class BaseActivity extends FragmentActivity {
}
