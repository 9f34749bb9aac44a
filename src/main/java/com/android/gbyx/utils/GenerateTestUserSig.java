package com.android.gbyx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IM login signature of a user: "sdkAppId:userId:expire:hmac", where hmac is the
 * HmacSHA256 of the other three under the IM secret key. The app id and key are the settings
 * gbyx.im.sdkAppId and gbyx.im.secretKey.
 */
public class GenerateTestUserSig {
    private static final long EXPIRE_SECONDS = 7 * 24 * 3600;

    public static String genTestUserSig(String userId) {
        String sdkAppId = System.getProperty("gbyx.im.sdkAppId", "1400000000");
        String key = System.getProperty("gbyx.im.secretKey", "gbyx-im-secret-key");
        long expire = System.currentTimeMillis() / 1000 + EXPIRE_SECONDS;
        String content = sdkAppId + ":" + userId + ":" + expire;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hmac = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return content + ":" + Base64.encodeToString(hmac, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
