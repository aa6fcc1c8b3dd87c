package cn.lm.sdk.entry;

/**
 * 登录公告
 */
public class LoginNotice {
}
