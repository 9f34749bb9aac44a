package com.galvera.android.base.http.sign;

/**
 * The key shared with the server for encrypted requests: the setting gbyx.http.key (16, 24 or 32
 * characters).
 */
public class QDCKeyUtil {
    private static final QDCKeyUtil instance = new QDCKeyUtil();

    public static QDCKeyUtil getInstance() {
        return instance;
    }

    public String getKey() {
        return System.getProperty("gbyx.http.key", "gbyx-mobile-key!");
    }
}
