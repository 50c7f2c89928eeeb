/*
 * Wraps an AlertDialog.Builder: the constructor fixes the title, the message and the settings
 * button, callers may add a negative button, and show() builds and displays the dialog.
 */
package com.cyrenix.project_base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Tells the user a permission is denied for good; its positive button opens the app's settings page. */
public class SettingDialog {
    private final AlertDialog.Builder builder;

    SettingDialog(Activity activity, int requestCode) {
        // Not cancelable. The settings page is opened for a result with requestCode, so the
        // activity's onActivityResult learns when the user comes back and can check the
        // permissions again.
        builder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("所需权限已被拒绝,请到设置页面手动开启,否则该功能无法使用。")
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode));
    }

    public SettingDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
