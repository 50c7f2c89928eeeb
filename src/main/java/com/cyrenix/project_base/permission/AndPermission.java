/*
 * Asks for runtime permissions and routes the outcome to annotated methods. Request.send checks
 * what is missing, then either reports success at once, lets a RationaleListener explain first, or
 * asks the system. The system's answer, passed in by the activity, and a cancelled rationale both
 * end in call(), which finds the @PermissionYes or @PermissionNo method whose value equals the
 * request code. The dialog helpers cover the rationale and the denied-for-good cases.
 */
package com.cyrenix.project_base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: with(activity)...send() asks the system; the activity passes the answer to
 * onRequestPermissionsResult, which calls its @PermissionYes / @PermissionNo method for that code.
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        /**
         * Empty by default, so send() without permission() reports success with an empty list.
         */
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            this.rationaleListener = listener;
            return this;
        }

        public void send() {
            List<String> denied = new ArrayList<>();
            // Becomes true if any missing permission is one the system advises explaining.
            boolean explain = false;
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                    explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                }
            }
            if (denied.isEmpty()) {
                // Nothing is missing: the @PermissionYes method runs right away with every
                // permission, and the system is not asked.
                call(activity, PermissionYes.class, requestCode, Arrays.asList(permissions));
            } else if (explain && rationaleListener != null) {
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    @Override
                    public void resume() {
                        // Resume asks again for the full list, not just the missing ones; cancel
                        // reports only the missing ones as denied.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }

                    @Override
                    public void cancel() {
                        call(activity, PermissionNo.class, requestCode, denied);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    /** Calls target's @PermissionYes(requestCode) method with all granted, else its @PermissionNo one with the denied. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Splits by grant result, e.g. [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] calls
        // @PermissionNo with [RECORD_AUDIO]; an empty result goes to @PermissionYes with an empty
        // list.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) call(target, PermissionYes.class, requestCode, granted);
        else call(target, PermissionNo.class, requestCode, denied);
    }

    /** True when a denied permission will not be asked again (the system shows no rationale for it). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                // The first permission that is still missing and has no rationale decides the
                // answer; an empty list gives false.
                return true;
            }
        }
        return false;
    }

    /** Explains why the permissions are needed: continue resumes the request, cancel reports them denied. */
    public static AlertDialog rationaleDialog(Context context, Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("该功能需要您授予相应权限,请允许。")
                .setPositiveButton("继续", (dialog, which) -> rationale.resume())
                .setNegativeButton("取消", (dialog, which) -> rationale.cancel())
                .create();
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    private static void call(Object target, Class<? extends Annotation> type, int requestCode, List<String> permissions) {
        // Walks from the target's class up to Object, so a subclass method is found before one in
        // a superclass; the first match is invoked and the search stops, and when nothing matches
        // nothing happens.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                if (a == null) continue;
                int code = a instanceof PermissionYes ? ((PermissionYes) a).value() : ((PermissionNo) a).value();
                if (code != requestCode) continue;
                // Allows private handlers. The method must take exactly one argument, the list,
                // and an exception it throws comes back wrapped in a RuntimeException.
                m.setAccessible(true);
                try {
                    m.invoke(target, permissions);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
    }
}
