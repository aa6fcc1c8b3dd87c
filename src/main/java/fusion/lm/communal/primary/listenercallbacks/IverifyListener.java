package fusion.lm.communal.primary.listenercallbacks;

import fusion.lm.communal.bean.ServerLoginResult;

import java.util.Map;

public interface IverifyListener {
    /**
     * @return extra values for the game's login result, or null for none
     */
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
