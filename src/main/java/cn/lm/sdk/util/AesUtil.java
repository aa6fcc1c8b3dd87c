/*
 * Does the same hex-in, hex-out AES conversion as AES, but both methods build their key from one
 * string literal inside this class instead of taking a key argument. Text passed between them
 * therefore round-trips only under that literal, and each method returns null on any failure.
 */
package cn.lm.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {


    //AES解密，输入为十六进制字符串
    public String getDesString(String s) {
        String rs = null;
        try {
            //对十六进制值解码
            byte[] b2Bytes = s.getBytes();
            if (b2Bytes.length % 2 != 0)
                throw new IllegalArgumentException("非法数据异常!");//十六进制始终为偶数
            byte[] b = new byte[b2Bytes.length / 2];
            for (int n = 0; n < b2Bytes.length; n += 2) {
                String item = new String(b2Bytes, n, 2);
                // Each pair of characters becomes one byte; "0A" gives 10. Odd length or a non-hex
                // pair ends in the catch block with a null result.
                b[n / 2] = (byte) Integer.parseInt(item, 16);
            }

            final Cipher decipher = Cipher.getInstance("AES");
            // The literal's bytes come from the platform charset and must have a valid AES key
            // length, or init throws and the method returns null.
            final SecretKeySpec desKey = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");

            decipher.init(Cipher.DECRYPT_MODE, desKey);
            byte decryptedData[] = decipher.doFinal(b);

            rs=new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            rs = null;
        }
        return rs;
    }


    //AES加密，结果为大写十六进制字符串
    public String getEncString(String text) {
        String encString = "";
        try {
            final Cipher encipher = Cipher.getInstance("AES");

            final SecretKeySpec desKey = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(),"AES");
            encipher.init(Cipher.ENCRYPT_MODE, desKey);
            byte[] c = encipher.doFinal(text.getBytes());
            for (int offset = 0; offset < c.length; offset++) {
                int i = c[offset];
                // Each ciphertext byte is masked to 0–255 and written as two hex digits. For
                // example, -16 becomes 240, then "f0", then "F0" after toUpperCase.
                i = i & 255;
                String str = Integer.toHexString(i);
                if (str.length() == 1) {
                    encString += '0' + str;
                } else {
                    encString += str;
                }
            }
            return encString.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
