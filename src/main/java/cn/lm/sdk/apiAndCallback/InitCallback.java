package cn.lm.sdk.apiAndCallback;

/**
 * 初始化结果: code 0 成功, 1 失败
 */
public interface InitCallback {
    void callback(int code, String msg);
}
