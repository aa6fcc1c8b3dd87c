/*
 * Holds ten string values of a URL response and serializes them into one JSON object through
 * buildJson, each under its field name. Getters and setters work on the fields directly, and n_hb
 * is exposed as getNewHb and setNewHb.
 */
package fusion.lm.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResult extends BaseResultInfo {
    private String hb;
    private String n_hb;
    private String notice_x;
    private String notice_y;

    public String buildJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject("{}");
            // org.json removes a key when put gets null, so unset fields are absent from the
            // output rather than written as null.
            jsonObject.put("zf", this.zf);
            jsonObject.put("user", this.user);
            jsonObject.put("hb", this.hb);
            jsonObject.put("n_hb", this.n_hb);
            jsonObject.put("rha", this.rha);
            jsonObject.put("pfa", this.pfa);
            jsonObject.put("pfp", this.pfp);
            jsonObject.put("pfl", this.pfl);
            jsonObject.put("notice_x", this.notice_x);
            jsonObject.put("notice_y", this.notice_y);
        } catch (JSONException e) {
            // On any put failure the partial object is dropped and an empty object "{}" is
            // returned.
            e.printStackTrace();
            return "{}";
        }
        return jsonObject.toString();
    }

    public String getHb() {
        return this.hb;
    }

    /**
     * Named NewHb but reads n_hb, which buildJson writes under the key n_hb.
     */
    public String getNewHb() {
        return this.n_hb;
    }

    public String getPfa() {
        return this.pfa;
    }

    public String getPfl() {
        return this.pfl;
    }

    public String getPfp() {
        return this.pfp;
    }

    public String getRha() {
        return this.rha;
    }

    public String getUser() {
        return this.user;
    }

    public String getZf() {
        return this.zf;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public void setNewHb(String newHb) {
        this.n_hb = newHb;
    }

    public void setPfa(String pfa) {
        this.pfa = pfa;
    }

    public void setPfl(String pfl) {
        this.pfl = pfl;
    }

    public void setPfp(String pfp) {
        this.pfp = pfp;
    }

    public void setRha(String rha) {
        this.rha = rha;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setZf(String zf) {
        this.zf = zf;
    }

    /**
     * Declared after the methods, but that order does not affect their use; all start null.
     */
    private String pfa;
    private String pfl;
    private String pfp;
    private String rha;
    private String user;
    private String zf;
}
