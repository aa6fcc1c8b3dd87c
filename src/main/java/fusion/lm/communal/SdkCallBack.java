/*
 * Receives a result as a numeric code and a message text.
 */
package fusion.lm.communal;

public interface SdkCallBack {
    void callback(int code, String msg);
}
