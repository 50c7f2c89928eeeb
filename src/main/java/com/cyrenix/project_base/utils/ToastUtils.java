/*
 * Shows a short toast through the AppClient application context, so no Activity is needed.
 */
package com.cyrenix.project_base.utils;

import android.widget.Toast;

import com.cyrenix.project_base.AppClient;

public class ToastUtils {
    public static void showMessage(String msg) {
        Toast.makeText(AppClient.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
