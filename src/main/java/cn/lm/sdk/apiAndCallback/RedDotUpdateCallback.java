/*
 * Reports the outcome of one red dot query as two flags.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 红点查询结果
 */
public interface RedDotUpdateCallback {
    void onFinish(boolean redDot, boolean newRedDot);
}
