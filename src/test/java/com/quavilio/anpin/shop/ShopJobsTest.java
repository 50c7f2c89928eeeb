/*
 * Robolectric tests that drive the shop web page's JavaScript bridge, the order center page,
 * friend cards and the new-friends list against the stub server. Each test logs in through
 * AppTestBase and takes the JsAndroidMethod that the screen registered on a WebView under "myjs".
 * It calls that object's methods as the page would, then checks the evaluated JavaScript
 * callbacks, dialogs, toasts, started intents and the stub users' balances. Which screen reacts to
 * a bridge call follows the running task reported by ActivityManager, so front() is called before
 * bridge calls that open UI. Add-friend requests from other users are posted straight to the stub
 * IM endpoint over HTTP.
 */
package com.quavilio.anpin.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.witget.ShareDialog;
import com.cyrenix.project_base.witget.ShopShareDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.TransmitActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.R;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.ImApi;
import com.quavilio.anpin.stubserver.ShopApi;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.FriendInfoActivity;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.ui.activity.add.SearchFriendActivity;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.selfinfo.AuthOpenAcountTipsActivity;
import com.quavilio.anpin.ui.activity.selfinfo.OrderCenterActivity;
import com.quavilio.anpin.utils.JsAndroidMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E1-E4: the shop page's bridge, the order center, friend cards, new friends. */
public class ShopJobsTest extends AppTestBase {
    /**
     * Pay request JSON that the page hands to the bridge: the first placeholder is the order
     * number and the second is total_fee, which the tests pass as a hundred times the order amount
     * (1250 for an order of 12.5); callStr names the JavaScript function that receives the result.
     */
    private static final String PAY = "{\"payorder_no\":\"%s\",\"total_fee\":\"%s\",\"order_goods_desc\":\"tea\",\"callStr\":\"onPaid\"}";
    /**
     * A shop goods link: the tab's WebView client keeps it, and the share tests expect this exact
     * string back from the clipboard and the forward screen.
     */
    private static final String GOODS = "https://shop.example/goods/7";

    @Test
    public void e1ShopTabBridgeLoginPayShareAndService() {
        // buyer() starts with 100 in change and 50 in the cloud wallet, so the later checks are
        // 100 - 12.5 = 87.5 and an unchanged 50 after the wrong password.
        StubServer.User u = buyer("13800000101");
        MainActivity m = next(login("13800000101", "secret1"));
        front(MainActivity.class);
        // The shop tab's WebView lives in the first fragment of MainActivity.
        WebView web = m.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.web_view);
        assertEquals("https://shop.example/shop/index", shadowOf(web).getLastLoadedUrl());
        JsAndroidMethod js = bridge(web);
        // the shop's own links stay in the tab with the bridge, other sites open outside
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GOODS));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/today"));
        assertEquals("https://news.example/today", shadowOf(m).getNextStartedActivity().getDataString());

        js.login("onLogin");
        // The login callback gets the user's accid encrypted with the stub server's key, passed as
        // a single quoted JavaScript string argument.
        assertEquals("javascript:onLogin('" + encrypted(u) + "')", shadowOf(web).getLastEvaluatedJavascript());

        ShopApi.order(server, "P1", 12.5);
        // The fl_change row with the right password takes P1's 12.5 from the change balance, which
        // is why balance and not yunBalance drops.
        pay(js, "P1", "1250", R.id.fl_change, "123456");
        waitFor(() -> "javascript:onPaid('P1','SUCCESS')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertEquals(87.5, u.balance, 0.001);
        assertEquals("支付成功", toast());

        ShopApi.Order card = ShopApi.order(server, "P2", 30);
        // The fl_change3 row pays from the cloud wallet; with a wrong password the page is told
        // FAILED and yunBalance stays at 50.
        pay(js, "P2", "3000", R.id.fl_change3, "654321");
        waitFor(() -> "javascript:onPaid('P2','FAILED')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertEquals("支付密码错误", toast());
        assertEquals(50, u.yunBalance, 0.001);
        // bank card: the cashier page opens; the charge is billing, so the order stays unpaid
        pay(js, "P2", "3000", R.id.fl_bank, null);
        Intent page = started(m, ProtocolActivity.class);
        assertTrue(page.getStringExtra("url").contains("/pages/sdWallet/fastPay?out_trade_no=P2"));
        assertFalse(card.paid);

        js.share(GOODS);
        click(shown(ShopShareDialog.class), R.id.tv_copy);
        ClipboardManager cm = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(GOODS, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Each share call opens a new dialog, so share is called again before the forward option
        // is picked.
        js.share(GOODS);
        click(shown(ShopShareDialog.class), R.id.tv_duowu);
        assertEquals(GOODS, started(m, TransmitActivity.class).getStringExtra("url"));

        // While the buyer and the service account are not friends, the service call opens the
        // search screen for that account; after makeFriends it opens the friend card instead.
        js.service();
        assertEquals(AccountApi.serviceAccid, started(m, SearchFriendActivity.class).getStringExtra("account"));
        ImApi.makeFriends(server, u.accid, AccountApi.serviceAccid);
        js.service();
        assertEquals(AccountApi.serviceAccid, started(m, FriendInfoActivity.class).getStringExtra("account"));
    }

    @Test
    public void e2OrderCenterBridgePayWechatShareAndClose() {
        StubServer.User u = buyer("13800000102");
        MainActivity m = next(login("13800000102", "secret1"));
        // The order center loads a page served by the stub server, and the same URL is expected as
        // the WebView's last loaded URL.
        String url = server.page("shop/orders", null);
        OrderCenterActivity.start(m, url, "我的订单");
        OrderCenterActivity o = next(m);
        front(OrderCenterActivity.class);
        WebView web = o.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        JsAndroidMethod js = bridge(web);

        js.login("onLogin");
        assertEquals("javascript:onLogin('" + encrypted(u) + "')", shadowOf(web).getLastEvaluatedJavascript());
        ShopApi.order(server, "P3", 20);
        pay(js, "P3", "2000", R.id.fl_change3, "123456");
        waitFor(() -> "javascript:onPaid('P3','SUCCESS')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // 50 in the cloud wallet minus P3's 20 leaves 30.
        assertEquals(30, u.yunBalance, 0.001);

        // WeChat share: no WeChat here, so the SDK sends nothing
        js.share(GOODS);
        Dialog share = shown(ShareDialog.class);
        click(share.getWindow().getDecorView(), R.id.ll_share_wx);
        assertFalse(share.isShowing());
        assertNull(shadowOf(o).getNextStartedActivity());

        // customer service not yet known here: its card shows the service account
        js.service();
        NimUserInfo service = (NimUserInfo) started(o, SearchFriendActivity.class).getSerializableExtra("userInfo");
        assertEquals(AccountApi.serviceAccid, service.getAccount());

        // The bridge's close call finishes the screen hosting the WebView.
        js.close();
        assertTrue(o.isFinishing());
    }

    @Test
    public void e3FriendCardAndAddFriendReachesTheirNewFriends() {
        // Bob is the card being viewed and later the receiver; Ann logs in first and sends the
        // request.
        StubServer.User bob = account("13800000106", "secret6", "Bob");
        account("13800000105", "secret5", "Ann");
        MainActivity m = next(login("13800000105", "secret5"));
        FriendInfoActivity.start(m, bob.accid);
        FriendInfoActivity card = next(m);
        // The name arrives asynchronously, so the test waits for it before checking the account
        // number and the default head image.
        waitFor(() -> "Bob".equals(text(card, R.id.tv_name)));
        assertEquals("安品号:" + bob.yxNo, text(card, R.id.tv_yxh));
        assertEquals(R.drawable.app_logo, shadowOf(((ImageView) card.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());

        // The search screen is given the user info that the UIKit provider already holds for Bob.
        NimUserInfo info = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(bob.accid);
        SearchFriendActivity.start(m, info, bob.accid, "搜索");
        SearchFriendActivity search = next(m);
        assertEquals("搜索", text(search, R.id.tv_title));
        assertEquals("Bob", text(search, R.id.tv_name));
        click(search, R.id.tv_add);
        waitFor(() -> "好友请求已发送".equals(toast()));

        // Logging in as Bob afterwards shows Ann's request at the top of his new-friends list.
        RecyclerView rv = newFriends(next(login("13800000106", "secret6")));
        waitFor(() -> "Ann".equals(row(rv, 0)[0]));
        assertEquals("请求添加你为好友", row(rv, 0)[1]);
    }

    @Test
    public void e4NewFriendsPageByPullDropRepeatsAndPutArrivalsOnTop() throws IOException {
        StubServer.User bob = account("13800000107", "secret7", "Bob");
        // Thirteen senders F0 to F12, phones 13900000100 to 13900000112, each send "hi i" in turn,
        // so F12 is the newest.
        for (int i = 0; i < 13; i++) {
            request(account(String.format("139000001%02d", i), "pw1234", "F" + i), bob, "hi " + i);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login("13800000107", "secret7")).getNextStartedActivity()).setup();
        RecyclerView rv = newFriends(main.get());
        // The first page holds 10 requests, newest first: rows 0 to 9 are hi 12 down to hi 3.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("hi 12", row(rv, 0)[1]);
        assertEquals("hi 3", row(rv, 9)[1]);
        // the senders were unknown: their infos were asked for and the names show
        waitFor(() -> "F12".equals(row(rv, 0)[0]) && "F3".equals(row(rv, 9)[0]));

        // a request reaches the server just before the pull, so the next page starts with "hi 3" again
        request(account("13900000200", "pw1234", "Gil"), bob, "new");
        pull((View) rv.getParent());
        // With "new" ahead of them on the server, the second page is hi 3, hi 2, hi 1, hi 0; the
        // repeated hi 3 is dropped, so 10 + 3 = 13.
        assertEquals(13, rv.getAdapter().getItemCount());
        // the arrival is delivered afterwards and goes on top
        waitFor(() -> "Gil".equals(row(rv, 0)[0]));
        // Expected order is "new" followed by hi 12 down to hi 0, fourteen rows in all.
        StringBuilder shown = new StringBuilder(), expected = new StringBuilder("new");
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.append(i == 0 ? "" : ",").append(row(rv, i)[1]);
        }
        for (int i = 12; i >= 0; i--) {
            expected.append(",hi ").append(i);
        }
        assertEquals(expected.toString(), shown.toString());

        // once the screen is gone, its list takes no more arrivals
        main.pause().stop().destroy();
        List<SystemMessage> later = new ArrayList<>();
        // A separate observer tells the test when the SDK has delivered Hal's request, since the
        // destroyed screen's list gives no signal of its own.
        Observer<SystemMessage> seen = later::add;
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(seen, true);
        try {
            request(account("13900000201", "pw1234", "Hal"), bob, "later");
            waitFor(() -> !later.isEmpty());
            // Still 14 rows: the arrival did not reach the old list.
            assertEquals(14, rv.getAdapter().getItemCount());
        } finally {
            // Unregistering in finally keeps this observer from outliving the test even when an
            // assertion fails.
            NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(seen, false);
        }
    }

    /**
     * One bridge, from the order center's WebView, is used throughout; which share dialog opens
     * follows the task set by front(), not the WebView the bridge belongs to.
     */
    @Test
    public void bridgeEventsReachOnlyTheScreenInFrontAndPayNeedsRealName() {
        // Dan is a plain account, not set up as real-name verified as buyer() does.
        account("13800000104", "secret4", "Dan");
        MainActivity m = next(login("13800000104", "secret4"));
        OrderCenterActivity.start(m, server.page("shop/orders", null), "我的订单");
        OrderCenterActivity o = next(m);
        JsAndroidMethod js = bridge(o.findViewById(R.id.web_view));

        front(OrderCenterActivity.class);
        js.share(GOODS);
        shown(ShareDialog.class).dismiss();
        front(MainActivity.class);
        js.share(GOODS);
        Dialog shopShare = shown(ShopShareDialog.class);

        // not real-name verified: paying in the shop leads to the real-name reminder, no pay dialog
        ShopApi.order(server, "P4", 1);
        js.pay(String.format(PAY, "P4", "100"));
        assertTrue(started(m, AuthOpenAcountTipsActivity.class).getBooleanExtra("isAuth", false));
        // The latest dialog is still the shop share dialog, so no pay sheet was created.
        assertEquals(shopShare, ShadowDialog.getLatestDialog());
    }

    /** A real-name verified account with pay password 123456, 100 in change and 50 in the cloud wallet. */
    private static StubServer.User buyer(String phone) {
        StubServer.User u = account(phone, "secret1", "Buyer");
        u.isOpenAccount = 1;
        // The pay password is stored as the MD5 of the password followed by the user's salt; the
        // pay tests type 123456 and succeed against it.
        u.payPwd = AESUtils.md5("123456" + u.salt);
        u.balance = 100;
        u.yunBalance = 50;
        return u;
    }

    /** The task a device would report as running, with cls on top. */
    private static void front(Class<? extends Activity> cls) {
        // Bridge calls that open UI go to the screen this task names as its top activity; setTasks
        // replaces any list set before with just this task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(List.of(task));
    }

    private static JsAndroidMethod bridge(WebView web) {
        // The cast fails at once if the object registered under "myjs" is not a JsAndroidMethod.
        return (JsAndroidMethod) shadowOf(web).getJavascriptInterface("myjs");
    }

    private static String encrypted(StubServer.User u) {
        // encryptTradeInfo returns a map, and only its "data" entry is what the page receives.
        return AESUtils.encryptTradeInfo(u.accid, StubServer.SECRET_KEY).get("data");
    }

    /** The page asks to pay; the user picks a row of the pay sheet and types the pay password. */
    private static void pay(JsAndroidMethod js, String no, String fee, int row, String pwd) {
        js.pay(String.format(PAY, no, fee));
        // Right after pay() the pay sheet is the latest dialog; picking a row may open the
        // password dialog, which then becomes the latest dialog that the next step types into.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row);
        if (pwd != null) {
            ((VerifyCodeView) ShadowDialog.getLatestDialog().findViewById(R.id.verify_code_view)).getEdit().setText(pwd);
        }
    }

    private static Dialog shown(Class<? extends Dialog> cls) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is of cls and still showing; older dialogs are not
        // looked at.
        assertTrue(cls.isInstance(d) && d.isShowing());
        return d;
    }

    private static void click(Dialog d, int id) {
        click(d.getWindow().getDecorView(), id);
    }

    /** Waits for a's next started activity and checks its class. */
    private static Intent started(Activity a, Class<? extends Activity> cls) {
        // The start can follow asynchronous work, so this waits; getNextStartedActivity then
        // consumes the intent, so the following call sees the next start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static RecyclerView newFriends(MainActivity m) {
        // The new-friends list lives in the second fragment of MainActivity.
        return m.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rv);
    }

    /** What row pos of the list shows after a layout pass: name, content. */
    private static String[] row(RecyclerView rv, int pos) {
        // A list that has not been measured and laid out has no view holders to find, so each read
        // first lays the list out at a fixed 480 by 4000 pixels.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        View v = rv.findViewHolderForAdapterPosition(pos).itemView;
        return new String[]{((TextView) v.findViewById(R.id.tv_name)).getText().toString(),
                ((TextView) v.findViewById(R.id.tv_content)).getText().toString()};
    }

    /** The user drags the content of the pull-to-refresh layout down. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The three events share down time t and are 50 ms apart, moving from y 100 to 250 to
            // 400 at x 100, a 300 pixel drag downwards.
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], 100, 100 + 150 * i, 0);
            layout.dispatchTouchEvent(e);
            // Each obtained event is returned to the pool once it has been dispatched.
            e.recycle();
        }
    }

    /** Another user's app sends an add-friend request straight to the IM server. */
    private static void request(StubServer.User from, StubServer.User to, String msg) throws IOException {
        // The form carries the sender's accid and token, the receiver's accid as account, the
        // request type and its message.
        FormBody body = new FormBody.Builder().add("accid", from.accid).add("token", from.token)
                .add("account", to.accid).add("type", "VERIFY_REQUEST").add("msg", msg).build();
        // execute() blocks until the stub answers, so the request exists before the test goes on;
        // the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/im/friend/add").post(body).build())
                .execute().close();
    }
}
