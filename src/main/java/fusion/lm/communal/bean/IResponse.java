/*
 * Contract for a response with an int code, a text message and Ciphertext data.
 */
package fusion.lm.communal.bean;

public interface IResponse {
    int getCode();

    BaseResultInfo.Ciphertext getData();

    String getMsg();

    void setCode(int code);

    void setData(BaseResultInfo.Ciphertext data);

    void setMsg(String msg);
}
