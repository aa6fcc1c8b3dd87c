/*
 * Both outcomes carry a code, a message and a data string.
 */
package fusion.lm.means.callback;

public interface GetLikeCallback {
    void onSuccess(int code, String msg, String data);

    void onFailed(int code, String msg, String data);
}
