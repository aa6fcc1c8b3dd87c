package cn.lm.sdk.entry;

/**
 * 登录会话
 */
public class Session {
    /** 服务端的用户 id */
    public String sessionId;
    public String userName;
    public String password;
    /** 给游戏的用户 id(SdkCenterManger.getUid) */
    public String oldId;
    /** 实名状态, 1 已实名 */
    public int realNameStatus;
    public int age;
    /** 绑定的手机号, 没有时为空 */
    public String mobile;
    public String email;
    public String gameId;
    /** 登录时间和签名, 随登录结果交给游戏 */
    public String timestamp;
    public String sign;
    /** 账号中心改过的新密码 */
    public String newPassword;
    /** 登录后是否要实名, 0 不要 */
    public int loginRealNameCfg;
    /** 1 游客 */
    public int isVisitor;
    public int attentionHavePrizeStatus;
    /** 充值限额(分)及其显示配置 */
    public int chargeLimit;
    public int chargeLimitViewCfg;
}
