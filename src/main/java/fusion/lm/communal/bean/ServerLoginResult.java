/*
 * Holds a server login result: user id, guid, age and adult status, visitor flag, channel, plan
 * id, a new sign and timestamp, and extension data both as one string and as a string map. Every
 * value except ext is a string, and each accessor reads or writes its field directly with no
 * parsing.
 */
package fusion.lm.communal.bean;

import java.util.Map;

public class ServerLoginResult extends BaseResultInfo {
    private String adultStatus;
    private String age;
    private String cp_ext;
    /**
     * Stores the caller's map reference, so later changes to that map show through getExt.
     */
    private Map<String, String> ext;
    private String f_channel;
    private String guid;
    private String isVisitors;
    private String new_sign;
    private String timestamp;

    public String getAdultStatus() {
        return adultStatus;
    }

    public String getAge() {
        return age;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public String getF_channel() {
        return f_channel;
    }

    public String getGuid() {
        return guid;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getTf_planid() {
        return tf_planid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setF_channel(String f_channel) {
        this.f_channel = f_channel;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    public void setNew_sign(String new_sign) {
        this.new_sign = new_sign;
    }

    public void setTf_planid(String tf_planid) {
        this.tf_planid = tf_planid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String toString() {
        // Omits age, f_channel and tf_planid, so those never appear in the string.
        return "ServerLoginResult{user_id='" + this.user_id + '\'' + ", guid='" + this.guid + '\'' + ", ext=" + this.ext + ", cp_ext='" + this.cp_ext + '\'' + ", timestamp='" + this.timestamp + '\'' + ", new_sign='" + this.new_sign + '\'' + ", adultStatus='" + this.adultStatus + '\'' + ", isVisitors='" + this.isVisitors + '\'' + '}';
    }

    /**
     * Defaults to an empty string, so getTf_planid returns "" until set, while user_id has no
     * default and stays null. Declared after the methods, yet initialized on construction like any
     * field.
     */
    private String tf_planid = "";
    private String user_id;
}
