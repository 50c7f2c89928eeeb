package com.cyrenix.project_base.utils;

public class RegexUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** Only Chinese characters, at least one. */
    public static boolean isZh(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+");
    }

    /** 11 digits starting with 1. */
    public static boolean isMobileSimple(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** An 18-digit resident ID: region, birth date, sequence and the ISO 7064 mod 11-2 check digit. */
    public static boolean isIDCard18(String s) {
        if (s == null || !s.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }
}
