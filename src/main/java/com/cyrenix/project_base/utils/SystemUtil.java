package com.cyrenix.project_base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class SystemUtil {
    /** The device id the backend knows this install by: a random id made once and kept in SPUtils. */
    public static String getIMEI() {
        String id = (String) SPUtils.getParam("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.putParam("device_id", id);
        }
        return id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName() {
        return APKVersionCodeUtils.getVerName();
    }
}
