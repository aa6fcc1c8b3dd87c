/*
 * Static holder for one shared FusionUserExtraData: setParams replaces it, getParams returns it,
 * and it is null until first set.
 */
package fusion.lm.communal.bean;

import fusion.lm.means.proxy.FusionUserExtraData;

public class UserExtraData {
    private static FusionUserExtraData mParams;

    public static FusionUserExtraData getParams() {
        return mParams;
    }

    public static void setParams(FusionUserExtraData params) {
        mParams = params;
    }
}
