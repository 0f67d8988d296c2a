/*
 * Computes an HMAC-SHA256 of UTF-8 text through the platform Mac and returns it as hex cut to a
 * given length.
 */
package cn.quarovia.nativelibs.utils.Encryption;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA256 {

    /**
     * HMAC-SHA256 of src under key, as lower-case hex cut to its first length characters.
     */
    public static String sha256_HMAC(String src, String key, int length) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(src.getBytes(StandardCharsets.UTF_8))) {
                // With a byte argument, %02x prints the unsigned value, so each byte adds exactly
                // two characters, 64 in all.
                hex.append(String.format("%02x", b));
            }
            // Example: length 16 keeps the first 8 bytes. A negative length throws here and is
            // rethrown as IllegalStateException, the same as any other failure in the try block.
            return hex.substring(0, Math.min(length, hex.length()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
