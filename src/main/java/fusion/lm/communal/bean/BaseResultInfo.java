package fusion.lm.communal.bean;

/**
 * The server's reply envelope {code, msg, data:{d}}. code 0 is success; d is the payload as a JSON
 * string, whose fields PolymerApiUtil also fills into the subclass.
 */
public class BaseResultInfo implements IResponse {
    private int code;
    private String msg;
    private Ciphertext data;

    public static class Ciphertext {
        private String d;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public Ciphertext getData() {
        return data;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setData(Ciphertext data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', d='" + (data == null ? null : data.getD()) + "'}";
    }
}
