package cn.lm.sdk.apiAndCallback;

/**
 * 退出框结果: code 0 退出游戏, 2 继续游戏
 */
public interface ExitCallback {
    void onFinish(String msg, int code);
}
