package com.cyrenix.project_base.utils;

public class PhoneFormatCheckUtils {
    /** A mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isPhonenum(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
