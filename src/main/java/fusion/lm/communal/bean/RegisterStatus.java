/*
 * Adds one equal_date string to BaseResultInfo; toString prints it without quotes.
 */
package fusion.lm.communal.bean;

public class RegisterStatus extends BaseResultInfo {
    private String equal_date;

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    public String toString() {
        return "RegisterStatus{equal_date=" + equal_date + '}';
    }
}
