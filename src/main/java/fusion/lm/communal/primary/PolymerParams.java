/*
 * Reads packaging flags from the app manifest through the context FusionCommonSdk holds, falling
 * back to "0" whenever no value can be read.
 */
package fusion.lm.communal.primary;

import android.content.Context;
import android.text.TextUtils;

import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * 融合层的打包参数
 */
public class PolymerParams {
    /** manifest meta-data: "1" 为马甲包, 用 "3" 套登录界面; 没有时为 "0"(非马甲包) */
    public static final String META_IS_VEST = "fusion_lm_is_vest";

    /**
     * Created eagerly, so getInstance always returns this one object and needs no locking.
     */
    private static final PolymerParams instance = new PolymerParams();

    private PolymerParams() {
    }

    public static PolymerParams getInstance() {
        return instance;
    }

    /**
     * 是否马甲包, "0" 或 "1"; 读 manifest 的 fusion_lm_is_vest(融合层还没拿到 context 时为 "0")
     */
    public String getIsVest() {
        Context context = FusionCommonSdk.getInstance().getContext();
        String isVest = context == null ? null : ManifestUtil.getMetaString(context, META_IS_VEST);
        return TextUtils.isEmpty(isVest) ? "0" : isVest;
    }
}
