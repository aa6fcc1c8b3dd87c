package cn.lm.sdk.apiAndCallback;

/**
 * SDK 的通用结果: code 由各接口约定(如实名 5/105, 在线时长 6/106)
 */
public interface SdkCallBack {
    void callback(int code, String msg);
}
