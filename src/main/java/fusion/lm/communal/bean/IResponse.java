package fusion.lm.communal.bean;

/**
 * Code, message and data accessors shared by every IOrder implementation.
 */
public abstract interface IResponse {
    public abstract int getCode();

    public abstract BaseResultInfo.Ciphertext getData();

    public abstract String getMsg();

    public abstract void setCode(int code);

    public abstract void setData(BaseResultInfo.Ciphertext data);

    public abstract void setMsg(String msg);
}
