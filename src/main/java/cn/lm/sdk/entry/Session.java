package cn.lm.sdk.entry;

/**
 * 登录会话
 */
public class Session {
    /** 服务端的用户 id */
    public String sessionId;
    public String userName;
    public String password;
}
