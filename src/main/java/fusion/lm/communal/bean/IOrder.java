/*
 * Contract for order responses: getters and setters for order id, signs, product id, notify URL,
 * timestamp and a flag, plus the response fields from IResponse.
 */
package fusion.lm.communal.bean;

public interface IOrder extends IResponse {
    String getExt_notify_url();

    String getExt_sign();

    String getOrder_id();

    String getOrder_sign();

    String getProduct_id();

    String getTimestamp();

    boolean isChapy();

    void setChapy(int chapy);

    void setChapy(boolean chapy);

    void setExt_notify_url(String ext_notify_url);

    void setExt_sign(String ext_sign);

    void setOrder_id(String order_id);

    void setOrder_sign(String order_sign);

    void setProduct_id(String product_id);

    void setTimestamp(String timestamp);
}
