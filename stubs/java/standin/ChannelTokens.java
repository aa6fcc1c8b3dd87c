/*
 * Part of the stand-in servers: the channel's login tokens, signed with the channel's app secret
 * so that the stand-in game server can check a token that the channel stand-in issued.
 */
package standin;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ChannelTokens {
    private static final byte[] APP_SECRET = "standin-channel-secret".getBytes(StandardCharsets.UTF_8);

    public static String issue(String memId) {
        return sign(memId);
    }

    public static boolean verify(String memId, String token) {
        return memId != null && token != null && sign(memId).equals(token);
    }

    private static String sign(String memId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_SECRET, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(memId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
