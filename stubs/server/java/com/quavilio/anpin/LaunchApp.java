package com.quavilio.anpin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrenix.project_base.utils.AESUtils;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.login.LoginActivity;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, not a test: starts the stand-in server on loopback, points the app at it,
 * starts the app under Robolectric (the launcher from the manifest, or -Dlaunch.activity with
 * -Dlaunch.extras=k=v;k2=v2 string extras, after -Dlaunch.login=phone/password logs an account
 * in), prints the visible view tree and writes a PNG of the screen (-Dlaunch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startForTests();
        System.out.println("stand-in server: " + server.url());
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String login = System.getProperty("launch.login", "");
        if (login.contains("/")) {
            String[] phoneAndPwd = login.split("/", 2);
            server.addUser(phoneAndPwd[0], "安品用户", AESUtils.md5(phoneAndPwd[1]));
            Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.et_name)).setText(phoneAndPwd[0]);
            ((EditText) a.findViewById(R.id.et_pwd)).setText(phoneAndPwd[1]);
            a.findViewById(R.id.tv_login).performClick();
            for (long end = System.currentTimeMillis() + 10_000; !a.isFinishing() && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("logged in: " + a.isFinishing());
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("launch.activity", "");
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            for (String kv : System.getProperty("launch.extras", "").split(";")) {
                if (kv.contains("=")) {
                    intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                }
            }
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle(); // answers from the server arrive here
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + cls.getSimpleName() + " on screen (" + root.getWidth() + "x" + root.getHeight() + ") ===");
        dump(root, 0);
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("=== dialog on top (" + d.getWidth() + "x" + d.getHeight() + ") ===");
            dump(d, 0);
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        String out = System.getProperty("launch.png", "target/launch.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== screenshot: " + out);
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        line.append(' ').append(r.toShortString());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            line.append(" text=\"").append(t.getText()).append('"');
            if (t.getHint() != null) {
                line.append(" hint=\"").append(t.getHint()).append('"');
            }
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
