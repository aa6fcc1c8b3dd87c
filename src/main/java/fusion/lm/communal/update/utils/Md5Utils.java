/*
 * Computes a file's MD5 digest and returns it as an uppercase hexadecimal string. getFileMD5 reads
 * the file in 8 KB chunks into a MessageDigest, then passes the 16 digest bytes to bytes2Hex.
 */
package fusion.lm.communal.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Md5 工具类
 */

public final class Md5Utils {

    private Md5Utils(){
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * bytes转换成16进制
     */
    private static String bytes2Hex(byte[] bytes) {
        // Each byte becomes two hex characters, so a 16-byte MD5 digest gives 32 characters.
        char[] chars = new char[bytes.length << 1];
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int pos = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended to int, and masking after the shift keeps only the high
            // nibble: byte 0xAB (-85) becomes 0xFFFFFFAB, then 0x0FFFFFFA, then 0xA.
            chars[pos++] = hexDigits[bytes[i] >>> 4 & 0xf];
            chars[pos++] = hexDigits[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    /**
     * 获取文件的MD5值，文件为空或不存在时返回空字符串
     */
    public static String getFileMD5(File file) throws Exception {
        // A null or missing file yields an empty string, not an exception.
        if (file == null || !file.exists()) return "";
        MessageDigest messagedigest;
        FileInputStream in = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, len);
            }
            // 调用该类的digest()方法来完成Hash计算。
            return bytes2Hex(messagedigest.digest());
        } catch (Exception e) {
            // Any failure, including a missing MD5 algorithm or a read error, is rethrown wrapped
            // in a plain Exception.
            throw new Exception(e);
        } finally {
            // An error while closing is swallowed, so it cannot replace the returned hash or the
            // exception in flight.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

    }
}
