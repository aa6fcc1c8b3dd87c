/*
 * Delivers one login outcome with the player's identity, signature and status fields.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 登录结果: code 0 成功, 1 失败
 */
public interface LoginCallback {
    void callback(int code, String uid, String timestamp, String sign, String msg, int age, int realNameStatus, int isVisitor);
}
