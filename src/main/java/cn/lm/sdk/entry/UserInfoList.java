/*
 * Wraps the list it is given without copying, so getUserInfos returns that same list.
 */
package cn.lm.sdk.entry;

import java.util.ArrayList;

/**
 * 本机保存的账号列表(FileUtil.getUserNewList)
 */
public class UserInfoList {
    private final ArrayList<UserInfo> userInfos;

    public UserInfoList(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }
}
