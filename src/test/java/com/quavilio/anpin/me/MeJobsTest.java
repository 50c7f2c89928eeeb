/*
 * Robolectric tests for the Me tab and the screens it opens, run against the stub server. Most
 * tests call meTab first, which logs in an account and sets user and main, then click views, type
 * into fields and check toasts, dialogs, the clipboard, started intents and the stub server's user
 * record. edit stores the request intent that done later replays, so each done must follow its own
 * edit. cached rewrites the stored user info to flip wallet gates. askCamera hands a fake
 * PermissionRequest to a web view's chrome client and reports the answer.
 */
package com.quavilio.anpin.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.result.RealNameAuthResult;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.netease.nim.uikit.api.NimUIKit;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.R;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.ImApi;
import com.quavilio.anpin.stubserver.ProfileApi;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.ui.activity.ShowImageActivity;
import com.quavilio.anpin.ui.activity.login.LoginActivity;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.selfinfo.AuthOpenAcountTipsActivity;
import com.quavilio.anpin.ui.activity.selfinfo.NameAuthenticationActivity;
import com.quavilio.anpin.ui.activity.selfinfo.NameHaveAuthenticationActivity;
import com.quavilio.anpin.ui.activity.selfinfo.OrderCenterActivity;
import com.quavilio.anpin.ui.activity.selfinfo.SelfInfoActivity;
import com.quavilio.anpin.ui.activity.set.FeedbackActivity;
import com.quavilio.anpin.ui.activity.set.My2CodeActivity;
import com.quavilio.anpin.ui.activity.set.ResetPwdActivity;
import com.quavilio.anpin.ui.activity.set.SettingActivity;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity2;
import com.quavilio.anpin.ui.activity.wallet.SetPayPwdActivity;
import com.quavilio.anpin.ui.fragment.MyselfFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs B1-B8: the Me tab, profile editors, real-name verification, settings, feedback, QR code, image. */
public class MeJobsTest extends AppTestBase {
    /**
     * Passes the verification screen's ID check, while "110105194912310021", typed first, is
     * refused with the invalid-ID toast.
     */
    private static final String ID = "11010519491231002X";
    /**
     * Stub-server record of the logged-in account; tests change its fields to drive the app and
     * read them to see what the app saved.
     */
    private StubServer.User user;
    /**
     * Activity reached after login; its fragment at index 2 is the Me tab.
     */
    private MainActivity main;

    @Test
    public void b1NameAndNumberShownRefreshedOnUpdateAndCopied() {
        View root = meTab();
        // The number label fills in only after the profile loads, so the test waits for the
        // prefixed yxNo instead of asserting at once.
        waitFor(() -> ("安品号:" + user.yxNo).equals(text(root, R.id.tv_yx_num)));
        assertEquals("Ann", text(root, R.id.tv_name));
        // The record is changed under the server's lock, and ImApi.userChanged then pushes the
        // change so the tab refreshes the name without a new login.
        synchronized (server) {
            user.name = "Bea";
        }
        ImApi.userChanged(server, user);
        waitFor(() -> "Bea".equals(text(root, R.id.tv_name)));
        // Tapping the number copies yxNo without the label prefix, as the clipboard assertion
        // checks.
        click(root, R.id.tv_yx_num);
        ClipboardManager cm = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(user.yxNo, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制安品号到剪贴板", toast());
    }

    @Test
    public void b2WalletEntriesFollowTheConfig() {
        // meTab reads the config at login, so the switch has to be set before it; with 0 only the
        // second wallet entry shows.
        AccountApi.config.get("yxswitch").put("ordinary_red_switch", 0);
        View root = meTab();
        assertEquals(View.GONE, root.findViewById(R.id.ll_wallet).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_wallet2).getVisibility());
        // Changing the config after login has no effect until it is fetched again: starting
        // LoginActivity refetches it, and waitFor holds until isOpenP2pRed reflects the new value.
        AccountApi.config.get("yxswitch").put("ordinary_red_switch", 1);
        AccountApi.config.get("yxswitch").put("findswitch", 0);
        start(LoginActivity.class);
        waitFor(AppConfig::isOpenP2pRed);
        ((MyselfFragment) main.getSupportFragmentManager().getFragments().get(2)).updateWallet2View();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_wallet).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_wallet2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.view_wallet2).getVisibility());
    }

    @Test
    public void walletGatingOrderRealNameThenPayPassword() {
        View root = meTab();
        click(root, R.id.ll_wallet);
        // A fresh account is neither verified nor opened, so both entries start the tips screen
        // with isAuth true; the false default makes a missing extra fail.
        assertTrue(assertStarted(AuthOpenAcountTipsActivity.class).getBooleanExtra("isAuth", false));
        click(root, R.id.ll_wallet2);
        assertTrue(assertStarted(AuthOpenAcountTipsActivity.class).getBooleanExtra("isAuth", false));
        // With the account marked opened, ll_wallet2 goes straight to its wallet, while ll_wallet
        // still requires a pay password.
        cached(y -> y.setIsOpenAccount(1));
        click(root, R.id.ll_wallet2);
        assertStarted(MyWalletActivity2.class);
        click(root, R.id.ll_wallet);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未设置零钱密码,请先设置", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertStarted(SetPayPwdActivity.class);
        cached(y -> y.setIsSetPayPwd(true));
        click(root, R.id.ll_wallet);
        assertStarted(MyWalletActivity.class);
    }

    @Test
    public void b3EntriesStartTheirScreens() {
        View root = meTab();
        // Waits for the profile to load; without it the avatar has no URL and opens nothing, as
        // the unreachable-server test shows.
        waitFor(() -> !text(root, R.id.tv_name).isEmpty());
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i]. iv_head
        // comes last, so last ends up holding the image intent whose url is user.icon.
        int[] ids = {R.id.iv_title_right, R.id.ll_2code, R.id.ll_college, R.id.ll_pics, R.id.ll_order, R.id.ll_help, R.id.iv_head};
        Class<?>[] screens = {SettingActivity.class, My2CodeActivity.class, FeedbackActivity.class, SelfInfoActivity.class,
                OrderCenterActivity.class, ProtocolActivity.class, ShowImageActivity.class};
        Intent last = null;
        for (int i = 0; i < ids.length; i++) {
            click(root, ids[i]);
            last = assertStarted(screens[i]);
            if (ids[i] == R.id.ll_help) {
                assertTrue(last.getStringExtra("url").endsWith("help_index.html"));
            }
        }
        assertEquals(user.icon, last.getStringExtra("url"));
    }

    @Test
    public void meTabWhileTheImServerCannotBeReached() {
        user = account("13900000001", "secret1", "Ann");
        LoginActivity l = login("13900000001", "secret1");
        String im = System.getProperty("anpin.im");
        // Points the IM address at a stub path that fails before next builds MainActivity, and
        // restores it in finally so later tests use the real address.
        System.setProperty("anpin.im", server.url() + "/down");
        try {
            main = next(l);
            click(main, R.id.tv_tab_me);
            View root = main.getSupportFragmentManager().getFragments().get(2).requireView();
            // the tab's own profile fetch fails as this one does; the tab stays, the avatar opens nothing
            boolean[] failed = {false};
            NimUIKit.getUserInfoProvider().getUserInfoAsync(user.accid, (ok, r, c) -> failed[0] = !ok);
            waitFor(() -> failed[0]);
            click(root, R.id.iv_head);
            // With the profile fetch failed, the avatar has no URL, so tapping it starts no
            // activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            System.setProperty("anpin.im", im);
        }
    }

    @Test
    public void b4EditorsCheckInputAndSavedValuesShow() {
        meTab();
        SelfInfoActivity s = start(SelfInfoActivity.class);
        waitFor(() -> "Ann".equals(text(s, R.id.tv_name)));
        assertEquals(user.yxNo, text(s, R.id.tv_yx_num));

        Activity e = edit(s, R.id.ll_name);
        // A nickname of spaces alone gets the empty-name toast, so the check runs on trimmed
        // input.
        type(e, R.id.et_remark, "  ");
        click(e, R.id.tv_title_right);
        assertEquals("昵称不能为空", toast());
        type(e, R.id.et_remark, "Bea");
        done(s, e);
        waitFor(() -> "Bea".equals(text(s, R.id.tv_name)));
        assertEquals("Bea", user.name);

        e = edit(s, R.id.ll_sex);
        // radioButton1 saves sex 1, which the profile shows as 男.
        e.findViewById(R.id.radioButton1).performClick();
        done(s, e);
        waitFor(() -> "男".equals(text(s, R.id.tv_sex)));
        assertEquals(1, user.sex);

        e = edit(s, R.id.ll_yx_num);
        type(e, R.id.et_remark, "");
        click(e, R.id.tv_title_right);
        assertEquals("安品号不能为空", toast());
        // Seven characters counting spaces, yet refused with the six-character message, so the
        // length is checked after trimming; "anpin99" (7) passes.
        type(e, R.id.et_remark, " 12345 ");
        click(e, R.id.tv_title_right);
        assertEquals("至少六位", toast());
        type(e, R.id.et_remark, "anpin99");
        done(s, e);
        waitFor(() -> "anpin99".equals(text(s, R.id.tv_yx_num)));
        assertEquals("anpin99", user.yxNo);
    }

    @Test
    public void b5VerificationChecksPermissionPageAndResult() {
        meTab();
        ActivityController<NameAuthenticationActivity> c = Robolectric.buildActivity(NameAuthenticationActivity.class).setup();
        NameAuthenticationActivity a = c.get();
        // The button stays disabled until name, phone and ID all have text; format checks run only
        // on click.
        assertFalse(a.findViewById(R.id.btn_pay).isEnabled());
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_phone, "12345");
        assertFalse(a.findViewById(R.id.btn_pay).isEnabled());
        type(a, R.id.et_id_number, "110105194912310021");
        assertTrue(a.findViewById(R.id.btn_pay).isEnabled());
        click(a, R.id.btn_pay);
        assertEquals("请填写有效的手机号", toast());
        type(a, R.id.et_phone, "13912345678");
        click(a, R.id.btn_pay);
        assertEquals("请填写有效的身份证", toast());
        type(a, R.id.et_id_number, ID);

        click(a, R.id.btn_pay);
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int denied = PackageManager.PERMISSION_DENIED;
        // Reports both permissions denied for the screen's request, which must show the
        // go-to-settings dialog.
        a.onRequestPermissionsResult(11000, perms, new int[] {denied, denied});
        assertEquals("所需权限已被拒绝,请到设置页面手动开启,否则该功能无法使用。",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // Once permissions are granted, the next click goes on to the real-name page instead of
        // asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        click(a, R.id.btn_pay);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = assertStarted(ProtocolActivity.class);
        // The page URL is the stub server's realname page, with the user's id as query.
        assertEquals(server.page("sdWallet/realname", "userId=" + user.id), page.getStringExtra("url"));
        // the page's own site gets the camera, an embedded one of another site does not
        ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, page).setup().get();
        assertEquals("grant", askCamera(p, server.url()));
        assertEquals("deny", askCamera(p, "https://other.example"));
        assertEquals("张三", user.realname);
        // Pausing and resuming returns to the screen as after the page closes; it then finishes
        // with RESULT_OK and the app counts as verified.
        c.pause().resume();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(AppConfig.isAuth());

        RealNameAuthResult r = new RealNameAuthResult();
        r.realname = "张三";
        r.idcard = ID;
        // The already-verified screen is given a result object directly and must show its name and
        // ID.
        NameHaveAuthenticationActivity.start(a, r);
        NameHaveAuthenticationActivity h = next(a);
        assertEquals("张三", text(h, R.id.et_name));
        assertEquals(ID, text(h, R.id.et_id_number));
    }

    @Test
    public void b6TipsRealNameVariantAndOpeningVariant() {
        meTab();
        // isAuth true picks the real-name variant, which hides the tips block and on action opens
        // verification and finishes.
        AuthOpenAcountTipsActivity t = start(AuthOpenAcountTipsActivity.class, new Intent().putExtra("isAuth", true));
        assertEquals("实名提醒", text(t, R.id.tv_name));
        assertEquals(View.GONE, t.findViewById(R.id.ll_tips).getVisibility());
        click(t, R.id.tv_action);
        assertStarted(NameAuthenticationActivity.class);
        assertTrue(t.isFinishing());

        // isAuth false picks the account-opening variant; its action calls the backend, toasts
        // success and sets isOpenAccount to 1 in the cached user.
        AuthOpenAcountTipsActivity o = start(AuthOpenAcountTipsActivity.class, new Intent().putExtra("isAuth", false));
        assertEquals("开户提醒", text(o, R.id.tv_name));
        assertEquals(View.VISIBLE, o.findViewById(R.id.ll_tips).getVisibility());
        click(o, R.id.tv_action);
        waitFor(o::isFinishing);
        assertEquals("开户成功", toast());
        assertEquals(1, AppClient.getYxuser().getIsOpenAccount());
    }

    @Test
    public void b7SettingsChangePasswordAndSwitchAccount() {
        meTab();
        SettingActivity s = start(SettingActivity.class);
        click(s, R.id.tv_change_pwd);
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the test.
        assertFalse(assertStarted(ResetPwdActivity.class).getBooleanExtra("isForget", true));
        click(s, R.id.tv_switch_account);
        assertTrue(assertStarted(LoginActivity.class).getBooleanExtra("isFromAcc", false));
    }

    @Test
    public void b8FeedbackQrCodeAndImage() throws Exception {
        meTab();
        FeedbackActivity f = start(FeedbackActivity.class);
        click(f, R.id.tv_submit);
        assertEquals("请输入反馈内容", toast());
        type(f, R.id.et_content, "很好用");
        click(f, R.id.tv_submit);
        waitFor(f::isFinishing);
        assertEquals("提交成功,感谢您的反馈", toast());
        // The stub server records each submission as an accid and text pair, in order.
        assertEquals(new ProfileApi.Feedback(user.accid, "很好用"), ProfileApi.feedbacks.get(0));

        // Reads the QR bitmap and decodes it with ZXing: pixels go to a luminance source,
        // HybridBinarizer thresholds them and QRCodeReader must yield the user's accid.
        Bitmap qr = ((BitmapDrawable) ((ImageView) start(My2CodeActivity.class).findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals(user.accid, new QRCodeReader().decode(bb).getText());

        // Writes a small PNG to a temp file and opens the image screen on its file URI; the test
        // passes once the image view has a drawable.
        File png = File.createTempFile("img", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        ShowImageActivity.start(f, Uri.fromFile(png).toString());
        ShowImageActivity i = next(f);
        waitFor(() -> ((ImageView) i.findViewById(R.id.iv_image)).getDrawable() != null);
    }

    /** A logged-in account "Ann" on the Me tab; returns the tab's view. */
    private View meTab() {
        // Same phone and password as the unreachable-server test; sets user before login so the
        // stub serves this record.
        user = account("13900000001", "secret1", "Ann");
        // Gives the avatar a stub-server URL so tapping it has an image to open.
        user.icon = server.page("head", null);
        main = next(login("13900000001", "secret1"));
        click(main, R.id.tv_tab_me);
        return main.getSupportFragmentManager().getFragments().get(2).requireView();
    }

    /** A page of origin asks p's web view for the camera; answers "grant" or "deny". */
    private static String askCamera(ProtocolActivity p, String origin) {
        // One-element array so the anonymous request can hand its answer back; it stays null if
        // neither grant nor deny is called.
        String[] answer = {null};
        WebView web = p.findViewById(R.id.web_view);
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answer[0] = "grant";
            }

            @Override
            public void deny() {
                answer[0] = "deny";
            }
        });
        // Runs work the chrome client posted before the answer is read.
        idle();
        return answer[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent assertStarted(Class<?> cls) {
        // Takes and removes the next started intent, so successive calls check starts in order; if
        // nothing was started, i is null and the call fails.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Changes the cached user as the app stores it. */
    private static void cached(Consumer<YxUserInfo.YxuserBean> change) {
        YxUserInfo info = AppClient.getYxUserInfo();
        // Changes the user object, then stores the whole info back under "yx_user_info" so later
        // reads by the app see the change.
        change.accept(info.getYxuser());
        SPUtils.setObjectToShare("yx_user_info", info);
    }

    /**
     * Request intent of the editor opened by edit, kept for done to pass back with the result.
     */
    private Intent request;

    /** Taps a row of the profile screen and builds the editor it starts for a result. */
    private Activity edit(Activity s, int row) {
        click(s, row);
        // peek leaves the intent queued so next can still build the editor from it.
        request = shadowOf(s).peekNextStartedActivity();
        return next(s);
    }

    /** Confirms the editor and hands its result back to the profile screen. */
    private void done(Activity s, Activity editor) {
        click(editor, R.id.tv_title_right);
        // Replays the editor's result code and intent into the profile screen's onActivityResult,
        // which the test environment does not do on its own.
        shadowOf(s).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }
}
