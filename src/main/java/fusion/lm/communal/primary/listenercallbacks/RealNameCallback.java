/*
 * Receives whether real-name is still required and the server's minor value.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface RealNameCallback {
    void onGetRealNameResult(boolean needRealname, int minor);
}
