/*
 * Keeps every second character starting at index 0. For example, "abcdef" gives "ace", and an
 * empty string gives an empty string.
 */
package cn.lm.sdk.util;

public class StrUtil {
    /**
     * 取偶数下标(0, 2, 4...)上的字符
     */
    public static String getEvenStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
}
