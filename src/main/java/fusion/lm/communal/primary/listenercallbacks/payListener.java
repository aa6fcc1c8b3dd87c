/*
 * Channel payment outcome, relayed unchanged to the game's listener.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
