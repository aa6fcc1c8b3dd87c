/*
 * Stand-in for the HuoUnion channel SDK (a sign-in and billing service that no registry serves).
 * It lets the channel code run: login signs a token for this device's member, pay answers unpaid
 * unless a test sets it paid.
 */
package com.huosdk.huounion.sdk.user;

public class HuoUnionUserInfo {
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int roleVip;
    private String combatNum;
    private int create_time;
    private int levelup_time;
    private long onlineTime;
    private String event;

    public String getEvent() {
        return event;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public void setCombatNum(String combatNum) {
        this.combatNum = combatNum;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setLevelup_time(int levelup_time) {
        this.levelup_time = levelup_time;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
