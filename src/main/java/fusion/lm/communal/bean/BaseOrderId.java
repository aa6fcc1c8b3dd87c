/*
 * Carries the fields of an order response on top of BaseResultInfo: order id, order and ext signs,
 * a notify URL, a product id, a timestamp and one boolean flag, all through the IOrder accessors.
 * Every getter and setter reads or writes its field directly, and only setChapy(int) converts its
 * input.
 */
package fusion.lm.communal.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder {

    /**
     * Backs isChapy and both setChapy overloads; false until set.
     */
    protected boolean chmethod;
    protected String order_id;

    protected String order_sign;
    protected String ext_sign;

    protected String ext_notify_url;
    protected String product_id;

    protected String timestamp;

    @Override
    public String getExt_notify_url() {
        return ext_notify_url;
    }

    @Override
    public String getExt_sign() {
        return ext_sign;
    }

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public String getOrder_sign() {
        return order_sign;
    }

    @Override
    public String getProduct_id() {
        return product_id;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isChapy() {
        return chmethod;
    }

    /** @deprecated 不推荐使用,请使用setChapy(boolean) */
    @Override
    @Deprecated
    public void setChapy(int chapy) {
        // Only the exact value 1 sets the flag; 0, 2 or -1 all clear it.
        if (chapy == 1) {
            this.chmethod = true;
            return;
        }
        this.chmethod = false;
    }

    @Override
    public void setChapy(boolean chapy) {
        this.chmethod = chapy;
    }

    @Override
    public void setExt_notify_url(String ext_notify_url) {
        this.ext_notify_url = ext_notify_url;
    }

    @Override
    public void setExt_sign(String ext_sign) {
        this.ext_sign = ext_sign;
    }

    @Override
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    @Override
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String toString() {
        // Leaves out ext_notify_url and timestamp, so those two never appear in the string.
        return "BaseOrderId{chmethod=" + this.chmethod + ", order_id='" + this.order_id + '\'' + ", order_sign='" + this.order_sign + '\'' + ", ext_sign='" + this.ext_sign + '\'' + ", product_id='" + this.product_id + '\'' + '}';
    }
}
