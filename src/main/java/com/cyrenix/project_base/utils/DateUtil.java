/*
 * Formats epoch milliseconds as a yyyy-MM-dd date in the device's default time zone.
 */
package com.cyrenix.project_base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String formatYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
