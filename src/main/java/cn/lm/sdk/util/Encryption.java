package cn.lm.sdk.util;

/**
 * 账号服务器应答中 data.d 的解密. d 是 AES 密文的十六进制串, key 由 data.ts 得出:
 * StrUtil.getEvenStr(MD5(ts) + MD5(ts)), 32 个字符.
 */
public class Encryption {
    /**
     * @return 明文, 解不开时为 null
     */
    public static String decrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        return new AES().getDesString(data, key);
    }
}
