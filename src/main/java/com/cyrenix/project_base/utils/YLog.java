/*
 * Writes error-level lines to Logcat under a fixed tag or a given one. A null message is logged as
 * "null".
 */
package com.cyrenix.project_base.utils;

import android.util.Log;

public class YLog {
    private static final String TAG = "YLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
