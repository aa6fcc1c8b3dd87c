/*
 * Base container for fragment hosts: subclasses inflate into this RelativeLayout, name the
 * fragment container id and give attach params.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class AbstractView extends RelativeLayout {


    /**
     * 提供Fragment的容器id
     */
    public abstract int getFragmentContainerId();

    /**
     * 布局大小位置设置
     */
    public abstract LayoutParams layoutParams();

    public AbstractView(Context context) { super(context); }

}
