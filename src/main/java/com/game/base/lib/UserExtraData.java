/*
 * Read-only holder of a game role's state: server, identity, level, profession, power, party,
 * progress, and a free-form spare map. It has no setters and no declared constructor, so it can
 * only be filled by reflection. Incoming keys must therefore match the field names exactly,
 * including the underscored ones and the spelling banlance. Fields the source leaves out keep Java
 * defaults: 0 for numbers, and null for strings and spare.
 */
package com.game.base.lib;

import java.util.HashMap;

/**
 * Role data the game reports through submitData; the bridge fills it from the page's JSON (field
 * names as keys). partyId, power and professionId are numbers, which D hands on as text.
 */
public class UserExtraData {
    private int dataType; // 数据类型: 进入游戏、创建角色、升级等
    private int serverId; // 区服id
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int professionId; // 职业id
    private String profession;
    /**
     * Held as a long, so values beyond the int range are kept.
     */
    private long power; // 战力
    private int vip;
    private String roleGender;
    private int payTotal; // 累计充值
    private int remainCoinNum; // 剩余游戏币
    /**
     * Held as a long, like power.
     */
    private long partyId; // 帮派id
    private String partyName;
    private int partyRoleId; // 帮派职位id
    private String partyRoleName;
    private int roleCreateTime;
    private int roleLevelUpTime;
    private String banlance;
    private String friendShip;
    /**
     * The underscored names here are the keys exactly as read, so renaming a field changes which
     * key fills it.
     */
    private int task_id;
    private String task_name;
    private int task_status;
    private int honor_id;
    private String honor_name;
    /**
     * Extra string pairs. The field is null when the source gives none.
     */
    private HashMap<String, String> spare;

    public int getDataType() {
        return dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Returns a long, so a caller that needs an int has to range-check it.
     */
    public long getPower() {
        return power;
    }

    public int getVip() {
        return vip;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    /**
     * Returns a long, like getPower.
     */
    public long getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getBanlance() {
        return banlance;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    /**
     * Returns the map itself rather than a copy, so changes made by the caller show in this
     * object.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes and numbers bare, so a null string shows as
        // 'null' and a null spare as null.
        return "UserExtraData{"
                + "dataType=" + dataType
                + ", serverId=" + serverId
                + ", serverName='" + serverName + "'"
                + ", roleId='" + roleId + "'"
                + ", roleName='" + roleName + "'"
                + ", roleLevel=" + roleLevel
                + ", professionId=" + professionId
                + ", profession='" + profession + "'"
                + ", power=" + power
                + ", vip=" + vip
                + ", roleGender='" + roleGender + "'"
                + ", payTotal=" + payTotal
                + ", remainCoinNum=" + remainCoinNum
                + ", partyId=" + partyId
                + ", partyName='" + partyName + "'"
                + ", partyRoleId=" + partyRoleId
                + ", partyRoleName='" + partyRoleName + "'"
                + ", roleCreateTime=" + roleCreateTime
                + ", roleLevelUpTime=" + roleLevelUpTime
                + ", banlance='" + banlance + "'"
                + ", friendShip='" + friendShip + "'"
                + ", task_id=" + task_id
                + ", task_name='" + task_name + "'"
                + ", task_status=" + task_status
                + ", honor_id=" + honor_id
                + ", honor_name='" + honor_name + "'"
                + ", spare=" + spare
                + '}';
    }
}
