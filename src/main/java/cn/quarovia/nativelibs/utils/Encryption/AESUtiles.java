/*
 * Encrypt and Decrypt share cipher, which builds a new AES/ECB/PKCS5Padding Cipher on every call
 * from the UTF-8 bytes of UrlManganger.AES_KEY. A Cipher object is not thread-safe, so building
 * one per call keeps concurrent callers apart. The key must be 16, 24 or 32 bytes, or init throws.
 */
package cn.quarovia.nativelibs.utils.Encryption;

import cn.quarovia.nativelibs.NetWork.UrlManganger;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with UrlManganger.AES_KEY; cipher text travels as Base64. Text that is not such cipher text
 * is returned by Decrypt as it is.
 */
public class AESUtiles {

    /**
     * Any failure, including a null src or a key of the wrong length, is rethrown as
     * IllegalStateException.
     */
    public static String Encrypt(String src) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE)
                    .doFinal(src.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String Decrypt(String src) {
        // Null and empty text is returned without decrypting.
        if (src == null || src.isEmpty()) {
            return src;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(src)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Text that is not valid Base64 or fails to decrypt comes back unchanged, so "hello"
            // returns "hello".
            return src;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(UrlManganger.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
