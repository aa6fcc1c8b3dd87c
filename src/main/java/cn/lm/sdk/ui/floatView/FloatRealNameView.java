/*
 * Shows the real-name details of the logged-in account: a fixed verified-status line, and an adult
 * or minor label taken from the session's age.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.util.ResourceUtil;

/**
 * 悬浮窗实名信息: 已实名的账号看实名状态和是否成年
 */
public class FloatRealNameView extends RelativeLayout {

    public FloatRealNameView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "jgsdk_float_real_name_info"), this);
        // Age is read once, at construction. Example: 18 or more shows 已成年, 16 shows 未成年(16岁), and
        // an age of 0 shows 未成年(0岁).
        int age = CallbackResultService.mSession.age;
        ((TextView) findViewById(ResourceUtil.getId(activity, "jg_real_name_info_status"))).setText("实名状态: 已实名认证");
        ((TextView) findViewById(ResourceUtil.getId(activity, "jg_real_name_info_age"))).setText(age >= 18 ? "已成年" : "未成年(" + age + "岁)");
        findViewById(ResourceUtil.getId(activity, "jg_float_back_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes this layout's children; the layout itself stays in its parent.
                removeAllViews();
            }
        });
    }
}
