package com.game.base.lib;

/**
 * Receives the result of the real-name lookup started by SdkInterface.onGetRealNameInfo.
 */
public interface IdentifyCallback {
    /**
     * 实名结果回调
     * @param identify 是否已实名
     * @param age 用户年龄
     */
    void onGetRealNameResult(boolean identify, int age);
}
