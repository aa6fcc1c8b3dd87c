/*
 * Keeps a list of saved accounts in a JSON file, with the most recently saved first and one shared
 * instance per path. Each write reads the whole list through getUsers, rebuilds the array and
 * overwrites the file. The methods are synchronized on the instance, so calls on the same path
 * within this process do not interleave.
 */
package cn.lm.sdk.util;

import android.content.Context;

import cn.lm.sdk.entry.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号文件: JSON 数组 [{"user_name", "password", "phone"}], 最近使用的在前
 */
public class UserFileUtil {
    /**
     * Keyed by the exact path string, so two spellings of the same file get separate instances and
     * separate locks.
     */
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
            // Any read or parse failure, including a malformed element, drops into the catch. The
            // method then returns whatever accounts were read before the failure.
            JSONArray array = new JSONArray(FileUtil.readText(file));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Missing keys become empty strings through optString.
                UserInfo user = new UserInfo(obj.optString("user_name"), obj.optString("password"));
                user.setPhone(obj.optString("phone"));
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * 保存账号: 同名的旧记录换成这条, 放到最前
     */
    public synchronized void saveUser(UserInfo user, Context context) {
        // Accounts without a name are never stored.
        if (user == null || user.getUserName() == null || user.getUserName().isEmpty()) {
            return;
        }
        ArrayList<UserInfo> users = getUsers();
        JSONArray array = new JSONArray();
        try {
            // The new record goes first, then each old one with a different name. For example,
            // saving B over [A, B, C] gives [B, A, C].
            array.put(toJson(user));
            for (UserInfo old : users) {
                if (!user.getUserName().equals(old.getUserName())) {
                    array.put(toJson(old));
                }
            }
            // Creates the parent folder on the first save.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The file is truncated and rewritten in full as UTF-8 bytes.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除同名的账号记录(下拉列表里点删除)
     */
    public synchronized void deleteUser(UserInfo user, Context context) {
        // With no file there is nothing to delete.
        if (user == null || user.getUserName() == null || !file.exists()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (UserInfo old : getUsers()) {
                // Matching is by user name only, as in saveUser, and the remaining records keep
                // their order.
                if (!user.getUserName().equals(old.getUserName())) {
                    array.put(toJson(old));
                }
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject toJson(UserInfo user) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("user_name", user.getUserName());
        // A null password or phone is stored as an empty string, so every record has all three
        // keys.
        obj.put("password", user.getUserPassword() == null ? "" : user.getUserPassword());
        obj.put("phone", user.getPhone() == null ? "" : user.getPhone());
        return obj;
    }
}
