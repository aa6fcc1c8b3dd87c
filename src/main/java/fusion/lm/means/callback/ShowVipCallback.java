/*
 * Either outcome hands back a code, a message and a data string.
 */
package fusion.lm.means.callback;

public interface ShowVipCallback {
    void onSuccess(int code, String msg, String data);

    void onFailed(int code, String msg, String data);
}
