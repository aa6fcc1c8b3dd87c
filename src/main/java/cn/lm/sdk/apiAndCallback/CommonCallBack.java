package cn.lm.sdk.apiAndCallback;

/**
 * 游戏设置的通用回调: 实名结果 json {real_name_status, age}
 */
public interface CommonCallBack {
    void realNameOnFinish(String json);
}
