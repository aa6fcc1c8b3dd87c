/*
 * A plain holder that the game fills through setters, describing the current role, its server,
 * guild, task and honor. Only some fields have getters. buildJsonStr turns a fixed subset into
 * JSON under snake_case keys. Profession, gender, payTotal, guild role, the balance text,
 * friendship, task and honor values are stored but do not appear in that JSON.
 */
package fusion.lm.means.proxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's role data for FusionCommonSdk.FusionSubmitData and the role-based calls.
 * dataType: 1 role login, 2 level-up, 3 create, 4 exit, 5 server choice.
 */
public class FusionUserExtraData {
    /**
     * Uses the codes listed in the class comment. An unset value stays 0, which is none of those
     * codes.
     */
    private int dataType;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String professionId;
    private String profession;
    /**
     * Kept as text. The int overload of setPower converts with String.valueOf, so 12345 becomes
     * "12345" and goes into the JSON as a string under fighting.
     */
    private String power;
    private int vip;
    private String roleGender;
    private int payTotal;
    /**
     * This is what buildJsonStr sends as balance; the banlance string field is not used there.
     */
    private int remainCoinNum;
    private String partyId;
    private String partyName;
    private int partyRoleId;
    private String partyRoleName;
    private int roleCreateTime;
    private int roleLevelUpTime;
    private int roleServerDay;
    private String banlance;
    private String friendShip;
    /**
     * Free-form extra pairs. When non-null they are nested under spare in the JSON; when null the
     * key is left out.
     */
    private HashMap<String, String> spare;
    private int task_id;
    private String task_name;
    private int task_status;
    private int honor_id;
    private String honor_name;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /**
     * Lets callers pass a number: setPower(8800) stores "8800", the same as setPower("8800").
     */
    public void setPower(int power) {
        this.power = String.valueOf(power);
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getRoleServerDay() {
        return roleServerDay;
    }

    public void setRoleServerDay(int roleServerDay) {
        this.roleServerDay = roleServerDay;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    /**
     * The role as JSON for the account pages (GAMESDK.getRoleInfo), with the keys the servers take.
     */
    public String buildJsonStr() throws JSONException {
        // With org.json, putting a null value removes the key. So an unset roleId, roleName,
        // serverName, partyName, partyId or power is simply absent rather than written as null.
        JSONObject json = new JSONObject();
        json.put("role_id", roleId);
        json.put("role_name", roleName);
        // Int fields are always present and read 0 when never set. For example, serverId 7 and
        // roleLevel 30 give "server_id":7 and "role_level":30.
        json.put("role_level", roleLevel);
        json.put("server_id", serverId);
        json.put("server_name", serverName);
        json.put("vip_level", vip);
        json.put("balance", remainCoinNum);
        json.put("guild_name", partyName);
        json.put("guild_id", partyId);
        json.put("fighting", power);
        json.put("server_day", roleServerDay);
        if (spare != null) {
            // Each map entry becomes a string member: a map holding "a" to "1" gives
            // "spare":{"a":"1"}.
            json.put("spare", new JSONObject(spare));
        }
        return json.toString();
    }
}
