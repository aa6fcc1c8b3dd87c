/*
 * Success or failure result with a code and a message, as used by ChannelModule's subscription
 * query.
 */
package fusion.lm.channel;

public interface ChannelCommonCallback {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
