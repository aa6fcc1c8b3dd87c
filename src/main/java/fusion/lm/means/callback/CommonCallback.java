/*
 * Success brings a code with a string map; failure brings a code and text.
 */
package fusion.lm.means.callback;

import java.util.HashMap;

/**
 * 第三方登录插件的结果: 成功时带登录数据
 */
public interface CommonCallback {
    void onSuccess(int retCode, HashMap<String, String> map);

    void onFailed(int retCode, String retInfo);
}
