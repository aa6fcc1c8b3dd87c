package fusion.lm.means.callback;

/**
 * The game's listener for every FusionCommonSdk result.
 */
public interface FusionsdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    void onExit();

    /** @param result JSON: user_id, new_sign, time, cp_ext, guid, channelId, channelVersion, packageId, age */
    void onLoginSuc(String result);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitch);

    void onResult(int code, String msg);

    void onPayFail(String msg);

    void onPaySuc(String msg);
}
