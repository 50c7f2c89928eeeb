package com.quavilio.anpin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrenix.project_base.notify.NotifyUtil;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.login.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up: one stand-in server per class loader, started before the Application exists. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startForTests();
    }

    @Before
    public void resetServer() {
        server.reset();
        // AppConfig caches the stored config; the preferences are new for every test
        NotifyUtil.getInstance().notifyUI(10005);
    }

    /** ButterKnife's click debounce is static: drain the main looper after every test. */
    @After
    public void drainMainLooper() {
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps the main looper until cond holds (answers from the server arrive there). */
    protected static void waitFor(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 20_000;
        idle();
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls))
                .setup().get();
        idle();
        return a;
    }

    /** Builds the activity that a's last startActivity asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T started = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A registered account with this phone and password. */
    protected static StubServer.User account(String phone, String pwd, String name) {
        return server.addUser(phone, name, com.cyrenix.project_base.utils.AESUtils.md5(pwd));
    }

    /** Logs in through the login screen, as the user would; returns the login activity. */
    protected static LoginActivity login(String phone, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_name, phone);
        type(a, R.id.et_pwd, pwd);
        click(a, R.id.tv_login);
        waitFor(() -> a.isFinishing());
        return a;
    }
}
