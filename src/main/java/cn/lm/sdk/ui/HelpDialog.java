/*
 * Fills a BaseHintDialog with the support info from CallbackResultService.initResult, and falls
 * back to fixed text when there is no init result or no help text.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;

import cn.lm.sdk.CallbackResultService;

/**
 * 联系客服: 显示初始化下发的客服信息(help_url, 各项以 "_" 分隔, 一项一行)
 */
public class HelpDialog extends BaseHintDialog {

    public HelpDialog(Activity activity) {
        super(activity);
        setTitle("联系客服");
        String help = CallbackResultService.initResult == null ? null : CallbackResultService.initResult.getHelpUrl();
        if (TextUtils.isEmpty(help)) {
            setContent("暂无客服信息");
        } else {
            // For example, a_b_c is shown as three lines: a, b and c.
            setContent(TextUtils.join("\n", help.split("_")));
        }
        setAction("我知道了");
    }
}
