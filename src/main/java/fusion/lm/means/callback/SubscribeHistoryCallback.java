/*
 * Same shape on both paths: an integer code and a message string.
 */
package fusion.lm.means.callback;

public interface SubscribeHistoryCallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
