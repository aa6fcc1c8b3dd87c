/*
 * Plain holder of three strings for a real-name check; PolymerChannelSdk.checkRealNameInfo sends
 * userId as user_id, name as real_name and code as id_card.
 */
package fusion.lm.communal.bean;

/**
 * A player's name, ID number and user id for FusionCommonSdk.checkRealNameInfo.
 */
public class CheckRealNameInfo {
    /**
     * Sent as id_card, so it holds the ID number rather than a result code.
     */
    private String code;
    private String name;
    private String userId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
