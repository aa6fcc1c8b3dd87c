/*
 * Holds an order status response: order id, amounts, dates, a status flag and a type, on top of
 * BaseResultInfo. amount and type have no setters and the class has no constructor, so only
 * reflective field access can fill them.
 */
package fusion.lm.communal.bean;

public class OrderStatus extends BaseResultInfo {
    private float amount;
    private String cp_order_id;
    private String equal_date;
    private float equal_money;
    private float money;
    private String odds_date;
    private float odds_money;
    private boolean stauts;
    private String type;

    public float getAmount() {
        // Divides the stored value by 100, so a stored 1999 reads as 19.99 to float precision; the
        // other money fields are returned as stored.
        return amount / 100.0f;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getEqual_date() {
        return equal_date;
    }

    public float getEqual_money() {
        return equal_money;
    }

    public float getMoney() {
        return money;
    }

    public String getOdds_date() {
        return odds_date;
    }

    public float getOdds_money() {
        return odds_money;
    }

    public String gettype() {
        return type;
    }

    public boolean isStauts() {
        return stauts;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    public void setEqual_money(float equal_money) {
        this.equal_money = equal_money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setOdds_date(String odds_date) {
        this.odds_date = odds_date;
    }

    public void setOdds_money(float odds_money) {
        this.odds_money = odds_money;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    public String toString() {
        // Prints amount raw, so 1999 appears here while getAmount returns 19.99.
        return "OrderStatus{cp_order_id='" + cp_order_id + '\'' + ", stauts=" + stauts + ", amount=" + amount + ", type='" + type + '\'' + ", equal_date='" + equal_date + '\'' + ", money=" + money + ", equal_money=" + equal_money + ", odds_money=" + odds_money + ", odds_date='" + odds_date + '\'' + '}';
    }
}
