/*
 * Pairs a user name and password fixed at construction with a phone number that only setPhone
 * fills, so getPhone returns null until then.
 */
package cn.lm.sdk.entry;

/**
 * 本地保存的账号
 */
public class UserInfo {
    private String userName;
    private String userPassword;
    /** 绑定的手机号, 可为空 */
    private String phone;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
