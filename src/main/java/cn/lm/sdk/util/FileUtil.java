/*
 * Reads SDK data from disk. The cached init response comes from the app's private files directory.
 * Saved accounts come from USER.DAT under INFO_DIR on external storage, read through UserFileUtil.
 * readText is the shared byte reader that getInitData relies on.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.os.Environment;

import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtil {
    /**
     * SD 卡上的 SDK 目录(以分隔符结尾), 保存账号文件 USER.DAT 等, 同一台设备上各游戏共用
     */
    public static final String INFO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "lmsdk" + File.separator;

    /**
     * 缓存的初始化应答(应用私有目录下的 INIT.DAT), 没有时为 null
     */
    public static String getInitData(Context context) {
        File file = new File(context.getFilesDir(), "INIT.DAT");
        // A missing file and a read error both return null, so callers cannot tell them apart.
        if (!file.exists()) {
            return null;
        }
        try {
            return readText(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 最近保存的账号(USER.DAT 的第一个), 没有时为 null
     */
    public static UserInfo getUserInfo(Context context) {
        ArrayList<UserInfo> users = UserFileUtil.getInstance(INFO_DIR + "USER.DAT").getUsers();
        // An empty account list gives null rather than throwing.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * 本机保存的全部账号(USER.DAT), 最近使用的在前; 输入手机号登录时用来换成账号名
     */
    public static UserInfoList getUserNewList(Context context) {
        return new UserInfoList(UserFileUtil.getInstance(INFO_DIR + "USER.DAT").getUsers());
    }

    static String readText(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream even when a read throws; the IOException still
        // reaches the caller, which getInitData catches.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        // Decoding the collected bytes once at the end keeps a multi-byte UTF-8 character that is
        // split across two 4096-byte reads intact.
        return bytes.toString("UTF-8");
    }
}
