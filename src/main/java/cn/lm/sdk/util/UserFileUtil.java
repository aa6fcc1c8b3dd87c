package cn.lm.sdk.util;

import cn.lm.sdk.entry.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号文件: JSON 数组 [{"user_name", "password"}], 最近使用的在前
 */
public class UserFileUtil {
    private static final Map<String, UserFileUtil> instances = new HashMap<>();
    private final File file;

    private UserFileUtil(String path) {
        this.file = new File(path);
    }

    public static synchronized UserFileUtil getInstance(String path) {
        UserFileUtil util = instances.get(path);
        if (util == null) {
            util = new UserFileUtil(path);
            instances.put(path, util);
        }
        return util;
    }

    /**
     * 文件不存在或读不出时为空列表
     */
    public synchronized ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> users = new ArrayList<>();
        if (!file.exists()) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(FileUtil.readText(file));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                users.add(new UserInfo(obj.optString("user_name"), obj.optString("password")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }
}
