/*
 * Reads the app's own versionName through AppClient's stored context, so AppClient.onCreate must
 * have run first; a NameNotFoundException yields an empty string.
 */
package com.cyrenix.project_base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyrenix.project_base.AppClient;

public class APKVersionCodeUtils {
    /** The manifest's versionName. */
    public static String getVerName() {
        Context context = AppClient.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
