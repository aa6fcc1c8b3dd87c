/*
 * Two outcomes, success or failure, each reported as an integer code and a message.
 */
package fusion.lm.means.callback;

public interface FusionQuestionnaire {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
