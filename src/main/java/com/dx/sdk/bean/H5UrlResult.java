/*
 * Response bean that adds a game URL string and three int fields to BaseResultInfo, each read and
 * written through plain accessors that neither check nor change the values.
 */
package com.dx.sdk.bean;

import fusion.lm.communal.bean.BaseResultInfo;

public class H5UrlResult extends BaseResultInfo {

	private String app_game_url;
	/**
	 * The int fields stay at 0 until a setter runs.
	 */
	private int is_ban;
	private int is_payment;
	private int pay_type;

	public String getApp_game_url() {
		return this.app_game_url;
	}

	public void setApp_game_url(String app_game_url) {
		this.app_game_url = app_game_url;
	}

	public int getIs_ban() {
		return this.is_ban;
	}

	public void setIs_ban(int is_ban) {
		this.is_ban = is_ban;
	}

	public int getIs_payment() {
		return this.is_payment;
	}

	public void setIs_payment(int is_payment) {
		this.is_payment = is_payment;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
}
