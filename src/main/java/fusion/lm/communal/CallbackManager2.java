package fusion.lm.communal;

/**
 * Holds the callback that the account panel registers for results reported from its sub-views.
 */
public class CallbackManager2 {
    public static SdkCallBack sdkCallBack;
}
