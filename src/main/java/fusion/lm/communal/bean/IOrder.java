package fusion.lm.communal.bean;

/**
 * Order contract on top of IResponse. Implementations must map the int setChapy onto the same flag
 * that isChapy returns.
 */
public abstract interface IOrder extends IResponse {
    public abstract String getExt_notify_url();

    public abstract String getExt_sign();

    public abstract String getOrder_id();

    public abstract String getOrder_sign();

    public abstract String getProduct_id();

    public abstract String getTimestamp();

    public abstract boolean isChapy();

    /**
     * Int form of the flag. BaseOrderId treats only 1 as true.
     */
    public abstract void setChapy(int chapy);

    public abstract void setChapy(boolean chapy);

    public abstract void setExt_notify_url(String ext_notify_url);

    public abstract void setExt_sign(String ext_sign);

    public abstract void setOrder_id(String order_id);

    public abstract void setOrder_sign(String order_sign);

    public abstract void setProduct_id(String product_id);

    public abstract void setTimestamp(String timestamp);
}
