/*
 * Validates phone-number format, generates random credentials with SecureRandom, and reads the
 * app's label.
 */
package cn.lm.sdk.util;

import android.content.Context;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public class Utils {
    /** 大陆手机号: 1 开头, 第二位 3-9, 共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String LETTERS_DIGITS = LETTERS + "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 手机号格式是否正确
     */
    public static boolean phoneValidation(String phone) {
        // The whole string must match. So "13812345678" passes, but a leading "+86" or any spaces
        // fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 一键注册用的随机账号或密码: 8 位, 字母开头, 小写字母和数字
     */
    public static String getRandomUserNameOrPassword() {
        StringBuilder sb = new StringBuilder();
        // The first character comes only from the 26 letters and the other seven from the 36
        // letters and digits, giving 26 × 36^7 possible strings.
        sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        for (int i = 1; i < 8; i++) {
            sb.append(LETTERS_DIGITS.charAt(RANDOM.nextInt(LETTERS_DIGITS.length())));
        }
        return sb.toString();
    }

    /**
     * 应用名称(manifest 中 application 的 label)
     */
    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, and String.valueOf turns it into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
