/*
 * Holds an update response: an update message and an update URL as strings, on top of
 * BaseResultInfo, through plain getters and setters.
 */
package fusion.lm.communal.bean;

public class UpdateResult extends BaseResultInfo {
    private String update_msg;
    private String update_url;

    public String getUpdate_msg() {
        return update_msg;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }
}
