/*
 * Contract for a pluggable login provider. It is set up with init; quickLogin and taptapLogin
 * report through CommonCallback; logout ends the session; and updateCheckVersion answers through
 * TipsCallback.
 */
package fusion.lm.channel;

import android.app.Activity;
import android.content.Context;

import fusion.lm.means.callback.CommonCallback;
import fusion.lm.means.callback.TipsCallback;

/**
 * 第三方账号登录插件(如 fusion.sdk.channel.lm.TapLogin), 由 AccountThirdlyLogin 按类名加载,
 * 需要无参构造
 */
public abstract class AccountLogin {

    public abstract void init(Activity activity);

    public abstract void logout(Activity activity);

    /**
     * 用上次的授权直接登录; 失败时调用方改走 taptapLogin
     */
    public abstract void quickLogin(Context context, CommonCallback callback);

    /**
     * 拉起第三方授权登录
     */
    public abstract void taptapLogin(Activity activity, CommonCallback callback);

    public abstract void updateCheckVersion(Activity activity, TipsCallback callback);
}
