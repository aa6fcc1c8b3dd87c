package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * A channel's login result. onLoginSuc hands the channel's credentials to the base, which has the
 * server verify them and then asks the verifier for the channel's own values.
 */
public interface loginStateListener {
    void onLoginSuc(Map<String, String> params, IverifyListener verifier);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitch);
}
