/*
 * Hashes the UTF-8 bytes of text with MD5 and renders the digest as hex; DialogHelper names its
 * cached images with it.
 */
package cn.lm.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncoderUtil {
    /**
     * MD5, 32 位小写十六进制
     */
    public static String encodeByMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as "ff", and %02x pads 0x0a to
                // "0a", which keeps the result at 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text failing inside the try, is rethrown as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
