/*
 * Receives SDK outcomes for login, payment, logout, exit, initialization and visitor mode; most
 * callbacks carry a String payload from the SDK.
 */
package com.game.base.lib;

public interface ISdkListener {
	//登陆
	void onLoginSuc(String data);

	void onLoginFailed(String data);

	//支付
	void onPaySuc(String data);

	void onPayFail(String data);

	//退出
	/**
	 * 注销
	 */
	void onLogout(boolean hasLoginOut);

	void onExit();

	//初始化
	void initSuc(String data);

	void initFailed(String data);

	//游客模式
	void onShowVisitors();

	void onResult(int code, String message);
}
