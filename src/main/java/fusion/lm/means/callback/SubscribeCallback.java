/*
 * A success path and a failure path, each given a code and a message.
 */
package fusion.lm.means.callback;

public interface SubscribeCallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
