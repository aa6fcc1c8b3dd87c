package fusion.lm.communal.sql;

/**
 * One order whose payment result is still to be polled (a row of JGDbHelper.TABLE_CHECK_LIST).
 */
public class CheckListLog {
    /** The platform's order id. */
    public String naf_orderId;
    /** The game's own order id. */
    public String cp_orderId;

    @Override
    public String toString() {
        return "CheckListLog{naf_orderId=" + naf_orderId + ", cp_orderId=" + cp_orderId + "}";
    }
}
