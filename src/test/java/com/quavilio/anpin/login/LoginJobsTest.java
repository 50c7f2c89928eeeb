/*
 * Walks the login-area screens as a user would: start() builds an activity, type and click act on
 * its views, waitFor pumps the main looper until a server answer has taken effect, and next()
 * builds the activity most recently started. SMS codes are read back from the StubServer through
 * code(), which waits because the request is sent asynchronously. Pages backed by a WebView are
 * checked through Robolectric's shadow: the last loaded URL, the last HTML data and what the
 * page's WebViewClient does with a given URL.
 */
package com.quavilio.anpin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.http.bean.WxUserData;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.SPUtils;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.R;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.ui.activity.login.ChangeDeviceActivity;
import com.quavilio.anpin.ui.activity.login.CheckPhoneActivity;
import com.quavilio.anpin.ui.activity.login.LoginActivity;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.login.RegistActivity;
import com.quavilio.anpin.ui.activity.login.WebViewActivity;
import com.quavilio.anpin.ui.activity.set.ResetPwdActivity;
import com.quavilio.anpin.ui.activity.wallet.CashOutTipActivity;
import com.quavilio.anpin.uikit.DemoCache;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A1-A9: start, login, registration, password reset, WeChat binding, pages, main tabs. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void a1PrivacyDialogDeclineLinksAndAgree() {
        LoginActivity a = start(LoginActivity.class);
        // Declining the privacy dialog finishes the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_defend).performClick();
        assertTrue(a.isFinishing());

        LoginActivity b = start(LoginActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_private).performClick();
        // Each link in the dialog starts a page activity; next(b) builds the one just started.
        assertTrue(url(next(b)).endsWith("yinsi.html"));
        d.findViewById(R.id.tv_user).performClick();
        ProtocolActivity p = next(b);
        assertTrue(url(p).endsWith("fuwuxieyi.html"));
        assertEquals("用户使用协议", text(p, R.id.tv_title));
        d.findViewById(R.id.tv_agree).performClick();
        assertFalse(d.isShowing());
        start(LoginActivity.class);
        // Once agreed, a new login screen shows no dialog of its own, so the latest dialog is
        // still d.
        assertEquals(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void a2ConfigIsStoredAndAppConfigReloadsIt() {
        AccountApi.config.get("yxswitch").put("findswitch", 0);
        start(LoginActivity.class);
        // Starting the login screen fetches the config and stores it under app_config; the wait
        // covers that answer.
        waitFor(() -> SPUtils.getObjectFromShare("app_config") != null);
        assertFalse(AppConfig.isOpenFind());
        AccountApi.config.get("yxswitch").put("findswitch", 1);
        start(LoginActivity.class);
        waitFor(AppConfig::isOpenFind);
    }

    @Test
    public void a3LoginTipsWrongPasswordSuccessAndNewDevice() {
        StubServer.User ann = account("13800000001", "secret1", "Ann");
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_login);
        assertEquals("请输入用户名!", toast());
        type(a, R.id.et_name, "13800000001");
        click(a, R.id.tv_login);
        // Fields are checked in order: with neither set the name toast comes first, then the
        // password toast.
        assertEquals("请输入密码!", toast());
        type(a, R.id.et_pwd, "wrong1");
        click(a, R.id.tv_login);
        // The wrong-password toast follows the server's answer, so it is awaited rather than
        // asserted at once.
        waitFor(() -> "登录失败".equals(toast()));
        type(a, R.id.et_pwd, "secret1");
        click(a, R.id.tv_login);
        waitFor(a::isFinishing);
        assertStarted(a, MainActivity.class);
        assertEquals(ann.accid, DemoCache.getAccount());
        // A successful login caches the accid and keeps the token in SPUtils under "token".
        assertEquals(ann.token, SPUtils.getParam("token", ""));
        assertEquals("13800000001", AppClient.getYxuser().getPhone());

        // by 安品号 on a device the account does not know: the code goes to the account's phone
        StubServer.User bob = account("13800000002", "secret2", "Bob");
        // bob's device list now holds another id and not this one, and the login leads to
        // ChangeDeviceActivity instead of MainActivity.
        bob.devices.add("another-phone");
        LoginActivity b = start(LoginActivity.class);
        type(b, R.id.et_name, bob.yxNo);
        type(b, R.id.et_pwd, "secret2");
        click(b, R.id.tv_login);
        // peekNextStartedActivity leaves the intent in place so next(b) can still take it.
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        ChangeDeviceActivity c = next(b);
        // Characters 3 to 6 are masked: an 11-character "12345678901" would show as "123****8901".
        assertEquals(bob.yxNo.substring(0, 3) + "****" + bob.yxNo.substring(7), text(c, R.id.et_phone));
        click(c, R.id.tv_regist);
        assertEquals("请输入验证码", toast());
        click(c, R.id.tv_get_code);
        type(c, R.id.et_verify_code, code("13800000002", 5));
        click(c, R.id.tv_regist);
        waitFor(c::isFinishing);
        assertStarted(c, MainActivity.class);
        assertEquals("13800000002", AppClient.getYxuser().getPhone());
    }

    @Test
    public void a4RegisterChecksThenLoginScreenShowsThePhone() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_regist);
        RegistActivity r = next(a);
        click(r, R.id.tv_regist);
        assertEquals("请先阅读并同意《用户使用协议》及《隐私政策》", toast());
        // The agreement tick must come first; without it the register button only shows the
        // agreement toast.
        click(r, R.id.iv_check);
        // Rows with an empty first cell press register and expect the toast in the second cell;
        // other rows type the second cell into the view whose id is in the first. Each check fails
        // in turn: no nickname, no phone, phone 12345 rejected, no code, no password, then 12345
        // under six characters.
        String[][] steps = {{"", "请输入您的昵称!"}, {"" + R.id.et_name, "Cat"}, {"", "请输入您的手机号!"},
                {"" + R.id.et_phone, "12345"}, {"", "请正确输入您的手机号!"}, {"" + R.id.et_phone, "13800000003"},
                {"", "请输入手机验证码!"}, {"" + R.id.et_verify_code, "123456"}, {"", "请输入您的密码!"},
                {"" + R.id.et_pwd, "12345"}, {"", "密码至少六位!"}};
        for (String[] s : steps) {
            if (s[0].isEmpty()) {
                click(r, R.id.tv_regist);
                assertEquals(s[1], toast());
            } else {
                type(r, Integer.parseInt(s[0]), s[1]);
            }
        }
        click(r, R.id.tv_get_code);
        // Busitype 1 is the registration code; it replaces the 123456 typed above.
        type(r, R.id.et_verify_code, code("13800000003", 1));
        type(r, R.id.et_pwd, "secret3");
        click(r, R.id.tv_regist);
        waitFor(r::isFinishing);
        // Registering finishes the screen and hands the phone back to the login screen's name
        // field.
        assertEquals("13800000003", text(a, R.id.et_name));
        assertEquals("Cat", server.byPhone("13800000003").name);
    }

    @Test
    public void a5ForgotPasswordThenTheNewPasswordLogsIn() {
        account("13800000004", "oldpwd1", "Dan");
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.tv_forget_pwd);
        ResetPwdActivity r = next(a);
        assertEquals("忘记密码", text(r, R.id.tv_title));
        type(r, R.id.et_phone, "13800000004");
        click(r, R.id.tv_get_code);
        type(r, R.id.et_verify_code, code("13800000004", 2));
        type(r, R.id.et_pwd, "newpwd1");
        click(r, R.id.tv_confirm);
        waitFor(r::isFinishing);
        // login() goes through the login screen again, so the new password must work there.
        login("13800000004", "newpwd1");
        assertEquals("登录成功", toast());

        // With false the same activity opens under the other title.
        ResetPwdActivity.start(a, false);
        assertEquals("修改密码", text(next(a), R.id.tv_title));
    }

    @Test
    public void a6WechatIconAndNewPhoneRegistersAndLogsIn() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.iv_wx);
        // Robolectric has no WeChat app installed, so only a toast appears and no activity starts.
        assertEquals("您的设备未安装微信客户端", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the WeChat sign-in's answer: an openid bound to no phone -> bind a phone
        a.handleWxuser(wx("wx-new", "微信用户", null));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        CheckPhoneActivity c = next(a);
        type(c, R.id.et_phone, "13800000006");
        click(c, R.id.tv_regist);
        // For a phone with no account the code row appears once the server has answered.
        waitFor(() -> c.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE);
        click(c, R.id.tv_get_code);
        type(c, R.id.et_verify_code, code("13800000006", 3));
        click(c, R.id.tv_regist);
        waitFor(c::isFinishing);
        assertStarted(c, MainActivity.class);
        assertEquals("wx-new", server.byPhone("13800000006").wxOpenid);
        assertEquals("13800000006", AppClient.getYxuser().getPhone());
    }

    @Test
    public void a6WechatPhoneWithAccountRegistersBindsAndTakesTheWechatAvatar() {
        StubServer.User eve = account("13800000007", "secret7", "Eve");
        String head = "https://wx.avatar.example/eve/132";
        LoginActivity a = start(LoginActivity.class);
        a.handleWxuser(wx("wx-old", "微信昵称", head));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        CheckPhoneActivity c = next(a);
        type(c, R.id.et_phone, "13800000007");
        click(c, R.id.tv_regist);
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        // For a phone that already has an account, the check leads to RegistActivity with the
        // WeChat nickname and the phone filled in and locked.
        RegistActivity r = next(c);
        assertEquals("微信昵称", text(r, R.id.et_name));
        assertEquals("13800000007", text(r, R.id.et_phone));
        assertFalse(r.findViewById(R.id.et_name).isEnabled() || r.findViewById(R.id.et_phone).isEnabled());
        click(r, R.id.iv_check);
        click(r, R.id.tv_get_code);
        type(r, R.id.et_verify_code, code("13800000007", 1));
        type(r, R.id.et_pwd, "secret7");
        click(r, R.id.tv_regist);
        waitFor(r::isFinishing);
        assertStarted(r, MainActivity.class);
        assertEquals("wx-old", eve.wxOpenid);
        // The avatar update arrives after the screen finishes, so it is awaited.
        waitFor(() -> head.equals(eve.icon));
    }

    @Test
    public void a7KickOutDialogAndEmptyNameFromSettings() {
        account("13800000008", "secret8", "Fay");
        login("13800000008", "secret8");
        LoginActivity a = start(LoginActivity.class);
        // After a login, a new login screen fills in the last phone.
        assertEquals("13800000008", text(a, R.id.et_name));
        LoginActivity.start(a, true, "您的账号在其他设备登录");
        next(a);
        // The kick-out start shows its message in an alert dialog.
        assertEquals("您的账号在其他设备登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        LoginActivity.start(a, true);
        // With no message the name field is left empty.
        assertEquals("", text(next(a), R.id.et_name));
    }

    @Test
    public void a8PagesShowUrlOrHtmlAndSpecialUrlsClose() {
        LoginActivity a = start(LoginActivity.class);
        String page = server.page("sdWallet/help", "a=1");
        ProtocolActivity.start(a, page, "帮助");
        ProtocolActivity p = next(a);
        assertEquals(page, url(p));
        assertEquals("帮助", text(p, R.id.tv_title));
        WebViewActivity.start(a, page, "帮助");
        WebViewActivity v = next(a);
        assertEquals(page, url(v));
        // A tel: URL is taken over and handed to an activity carrying that URL as its data.
        assertTrue(override(v, "tel:10086"));
        assertEquals("tel:10086", shadowOf(v).getNextStartedActivity().getDataString());
        ProtocolActivity.startH5Data(a, "<p>协议</p>");
        // HTML content goes through loadDataWithBaseURL and is read back from the shadow.
        assertEquals("<p>协议</p>", html(next(a)));
        WebViewActivity.startH5Data(a, "<p>说明</p>");
        assertEquals("<p>说明</p>", html(next(a)));

        assertTrue(override(p, server.page("sdWallet/toMypage", "")));
        // The toMypage URL closes the page.
        assertTrue(p.isFinishing());
        ProtocolActivity.start(a, page, "提现");
        ProtocolActivity w = next(a);
        assertTrue(override(w, server.page("sdWallet/towith", "")));
        assertTrue(w.isFinishing());
        // The towith URL closes the page and opens CashOutTipActivity.
        CashOutTipActivity tip = next(w);
        boolean[] changed = {false};
        // Registered before the click so the notification sent on confirm is caught.
        NotifyUtil.getInstance().registNotifier(30001, o -> changed[0] = true);
        click(tip, R.id.tv_confirm);
        assertTrue(changed[0] && tip.isFinishing());
    }

    @Test
    public void a9MainTabsAndBackThroughTheShopHistory() {
        account("13800000009", "secret9", "Gus");
        // next() builds the MainActivity that the finished login screen started.
        MainActivity m = next(login("13800000009", "secret9"));
        List<Fragment> tabs = m.getSupportFragmentManager().getFragments();
        // Fragment order shown by the tabs: 0 shop, 1 friend, 2 me.
        assertTrue(tabs.get(0).isVisible() && !tabs.get(1).isVisible() && !tabs.get(2).isVisible());
        click(m, R.id.tv_tab_me);
        assertTrue(tabs.get(2).isVisible() && !tabs.get(0).isVisible());
        click(m, R.id.tv_tab_friend);
        assertTrue(tabs.get(1).isVisible() && !tabs.get(2).isVisible());
        click(m, R.id.tv_tab_shop);
        assertTrue(tabs.get(0).isVisible());

        // the shop page navigated once (Robolectric's WebView records no history of its own)
        WebView web = tabs.get(0).requireView().findViewById(R.id.web_view);
        String home = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(home);
        // Two entries make a way back: the first back press returns to home and keeps the
        // activity; with no earlier entry the second press finishes it.
        shadowOf(web).pushEntryToHistory(server.page("shop/goods", "id=1"));
        m.onBackPressed();
        assertEquals(home, web.getUrl());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    private static WxUserData wx(String openid, String name, String head) {
        WxUserData w = new WxUserData();
        w.openid = openid;
        w.nikename = name;
        w.headurl = head;
        return w;
    }

    /** The SMS code the server sent (waits for the request to arrive). */
    private static String code(String phone, int busitype) {
        waitFor(() -> server.code(phone, "" + busitype) != null);
        return server.code(phone, "" + busitype);
    }

    private static void assertStarted(Activity a, Class<?> cls) {
        // getNextStartedActivity takes the intent off the queue, so next() can no longer build
        // that activity afterwards.
        assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.web_view);
    }

    private static String url(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static String html(Activity a) {
        return shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
    }

    private static boolean override(Activity a, String url) {
        // Calls the page's WebViewClient directly; true means the page took the URL over instead
        // of loading it.
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }
}
