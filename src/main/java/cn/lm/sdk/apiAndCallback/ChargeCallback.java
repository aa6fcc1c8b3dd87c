package cn.lm.sdk.apiAndCallback;

/**
 * 支付结果: code 0 成功, 1 失败
 */
public interface ChargeCallback {
    void callback(int code, String msg);
}
