/*
 * Holds start-up settings as mutable fields behind plain getters and setters: the isLandS and
 * isUion flags, channel id, game id and name, an x/y location pair and an official id. There is no
 * validation or derived value, and unset fields keep Java defaults (false, 0, null).
 */
package cn.lm.sdk.entry;

public class LongMaoinitInfo {
	
	
	private boolean isLandS;
	/** 渠道号**/
	private String fromId;
	/**游戏id**/
	private String gameId;
	/**游戏名称**/
	private String gameName;
	
	private int xLocation;
	
	private int yLocation;
	
	private boolean isUion;
	
	/**官方id**/
	private String planId;

	public String getFromId() {
		return fromId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPlanId() {
		return planId;
	}

	/**
	 * Accessors are spelled with a lowercase x and y (getxLocation, setxLocation), and the boolean
	 * setters drop the is prefix (setLandS, setUion).
	 */
	public int getxLocation() {
		return xLocation;
	}

	public int getyLocation() {
		return yLocation;
	}

	public boolean isLandS() {
		return isLandS;
	}

	public boolean isUion() {
		return isUion;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setLandS(boolean isLandS) {
		this.isLandS = isLandS;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setUion(boolean isUion) {
		this.isUion = isUion;
	}

	public void setxLocation(int xLocation) {
		this.xLocation = xLocation;
	}

	public void setyLocation(int yLocation) {
		this.yLocation = yLocation;
	}
	
}
