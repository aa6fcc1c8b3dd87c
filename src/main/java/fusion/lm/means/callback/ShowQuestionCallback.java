/*
 * Success or failure, each passed as an integer code plus message text.
 */
package fusion.lm.means.callback;

public interface ShowQuestionCallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
