package com.android.gbyx.utils;

public class PhoneFormatCheckUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
