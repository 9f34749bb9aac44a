package com.galvera.android.base.http.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted requests: texts travel AES-encrypted (ECB, PKCS5 padding) under the shared key and
 * Base64-encoded. A request's sign is the encrypted "time:hmac", where hmac is the HmacSHA256 in
 * hex of "METHOD\nurl\ntime" under the key, so the server can check who made the request and when.
 */
public class HttpSignUtils {

    public static String getEncryptSign(String url, String method, String key, String time) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((method + "\n" + url + "\n" + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return encryptMessage(time + ":" + hex);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getDecryptSign(String encryptSign) {
        return decryptMessage(encryptSign);
    }

    public static String encryptMessage(String message) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(message.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptMessage(String message) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(message, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(QDCKeyUtil.getInstance().getKey().getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
