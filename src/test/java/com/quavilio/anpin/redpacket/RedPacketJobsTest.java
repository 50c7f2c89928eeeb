/*
 * Robolectric tests for sending cloud red packets and transfers and for the two transfer-detail
 * screens, against the stub server. users creates two accounts before each test, only ann with a
 * pay password and a balance of 100; as logs one of them in and waits for the config and both
 * users' IM info. Money is sent through the screens or directly through HttpClient via send;
 * RedPacketApi.pay and expire change a transfer's state on the stub side, and stub balances show
 * what moved. detail opens a detail screen and settle waits for its backend calls; status reads
 * the stored state from the local table.
 */
package com.quavilio.anpin.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenix.project_base.dao.RedPacketStatusDao;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.RedPacketStatus;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.witget.VerifyCodeView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.R;
import com.quavilio.anpin.stubserver.RedPacketApi;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.redpacket.P2pRedPacketActivity2;
import com.quavilio.anpin.ui.activity.redpacket.P2pTransferMonetActivity;
import com.quavilio.anpin.ui.activity.redpacket.TransferMoneyDetailActivity;
import com.quavilio.anpin.ui.activity.redpacket.TransferMoneyDetailSDActivity;
import com.quavilio.anpin.ui.activity.wallet.InvestMoneyActivity2;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity2;
import com.quavilio.anpin.ui.activity.wallet.SetPayPwdActivity;
import com.quavilio.anpin.witget.TipsPopWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs D1-D4: cloud red packet, transfer, transfer detail (receive), paid-transfer detail. */
public class RedPacketJobsTest extends AppTestBase {

    private StubServer.User ann, bob;

    @Before
    public void users() {
        ann = account("13911110001", "secret1", "Ann");
        // The password is stored as md5 of "135790" plus salt, so entering 135790 in the pay
        // dialog matches; bob gets none, which drives the not-set dialog test.
        ann.payPwd = AESUtils.md5("135790" + ann.salt);
        ann.yunBalance = 100;
        bob = account("13911110002", "secret2", "Bob");
    }

    private void as(StubServer.User u) {
        // Each user's password is the one given in users; only ann and bob are handled.
        login(u.phone, u == ann ? "secret1" : "secret2");
        // Waits for the config to be stored, since the amount limits and switches come from it.
        waitFor(() -> SPUtils.getObjectFromShare("app_config") != null);
        boolean[] done = {false};
        // Loads both users' IM info before any screen opens, so names such as "Bob" show without a
        // later fetch.
        NimUIKit.getUserInfoProvider().getUserInfoAsync(Arrays.asList(ann.accid, bob.accid), (ok, r, c) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Waits until every backend answer has arrived and run. */
    private static void settle() {
        // settle counts running and queued OkHttp calls; after both reach zero, idle runs the
        // callbacks they posted to the main thread.
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        idle();
    }

    /** Sends to Bob as the logged-in user, as the chat would; answers the red_info (paid) or null on an error. */
    private static String send(StubServer.User to, double money, String pwd, String tid) {
        String[] answer = {null};
        HttpCallBack<String> cb = new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code) {
                answer[0] = data;
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                // An empty answer ends the wait on error; the return below then yields "" since it
                // holds no red_info.
                answer[0] = "";
            }
        };
        // A null tid sends a one-to-one transfer; otherwise the transfer is sent within that team.
        if (tid == null) HttpClient.getInstance().sendYunP2pRed(money, to.accid, "n", pwd, cb);
        else HttpClient.getInstance().sendPersonnalYunRed(money, to.accid, "n", tid, pwd, cb);
        waitFor(() -> answer[0] != null);
        // 9 is the length of "red_info=", so "...red_info=abc" returns "abc"; an answer without it
        // is returned whole.
        return answer[0].contains("red_info=") ? answer[0].substring(answer[0].indexOf("red_info=") + 9) : answer[0];
    }

    private <T extends Activity> T detail(Class<T> cls, String id, String tid) {
        // sendId is always ann, so when bob opens the screen he sees it as the receiver; the uuid
        // "m-" + id is the key status reads.
        T a = start(cls, new Intent().putExtra("sendId", ann.accid).putExtra("redinfo", id)
                .putExtra("uuid", "m-" + id).putExtra("teamId", tid));
        settle();
        return a;
    }

    private static AlertDialog alert(String msg) {
        // Lets the dialog show before the latest alert is read and its message compared.
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(msg, shadowOf(d).getMessage().toString());
        return d;
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void enterPwd(String pwd) {
        VerifyCodeView v = ShadowDialog.getLatestDialog().findViewById(R.id.verify_code_view);
        // Filling the code view submits the payment with no button press; settle waits for the
        // backend answer.
        v.getEdit().setText(pwd);
        settle();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String popup(Activity a) {
        // Reads the private popWindow field by reflection, so the field name has to match the
        // activity's.
        TipsPopWindow pop = ReflectionHelpers.getField(a, "popWindow");
        assertTrue(pop.isShowing());
        return ((TextView) pop.getContentView()).getText().toString();
    }

    private static boolean loading(Activity a) {
        return ((Dialog) ReflectionHelpers.getField(a, "loading")).isShowing();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The state stored for a message uuid, read from the table, or null. */
    private static RedPacketStatus status(String uuid) {
        // Queries the status column for the uuid; no row returns null, as for the unpaid transfer
        // in statusToViewRules.
        try (Cursor c = RedPacketStatusDao.getInstance().getReadableDatabase().rawQuery("SELECT status FROM red_status WHERE uuid = ?", new String[]{uuid})) {
            return c.moveToFirst() ? RedPacketStatus.valueOf(c.getInt(0)) : null;
        }
    }

    @Test
    public void d1RedPacketWithPayPassword() {
        as(ann);
        P2pRedPacketActivity2 a = start(P2pRedPacketActivity2.class, new Intent().putExtra("accid", bob.accid));
        settle();
        type(a, R.id.et_money, "12.345");
        // Digits past two decimals are dropped while typing: 12.345 becomes 12.34.
        assertEquals("12.34", text(a, R.id.et_money));
        assertEquals("¥ 12.34", text(a, R.id.tv_money));
        type(a, R.id.et_money, "250");
        click(a, R.id.tv_confirm);
        // 250 exceeds the 200.0 limit per red packet.
        assertEquals("单个红包最高200.0元", toast());
        type(a, R.id.et_money, "150");
        click(a, R.id.tv_confirm);
        // 150 is within the limit but above ann's balance of 100; confirming the dialog opens the
        // top-up screen.
        ok(alert("云钱包余额不足,请先充值"));
        assertEquals(InvestMoneyActivity2.class.getName(), started(a));
        type(a, R.id.et_money, ".5");
        // A leading dot is accepted and shown padded: ".5" reads as ¥ 0.50.
        assertEquals("¥ 0.50", text(a, R.id.tv_money));

        type(a, R.id.et_money, "12.34");
        click(a, R.id.tv_confirm);
        // A wrong password gets a toast and leaves the balance at 100.
        enterPwd("111111");
        assertEquals("支付密码错误", toast());
        assertEquals(100, ann.yunBalance, 0.001);
        click(a, R.id.tv_confirm);
        enterPwd("135790");
        assertTrue(a.isFinishing());
        // 100 − 12.34 = 87.66; bob's balance stays 0 because sending alone does not credit him.
        assertEquals(87.66, ann.yunBalance, 0.001);
        assertEquals(0, bob.yunBalance, 0.001);
    }

    @Test
    public void d2TransferThroughCashierPage() throws Exception {
        as(ann);
        P2pTransferMonetActivity a = start(P2pTransferMonetActivity.class, new Intent().putExtra("accid", bob.accid));
        settle();
        assertEquals("Bob", text(a, R.id.tv_name));
        // With no amount yet, the fee shown is the 0.01 minimum.
        assertEquals("当前手续费：0.01", text(a, R.id.tv_fee));
        click(a, R.id.tv_fee);
        assertEquals("转账按金额的0.1%收取手续费，最低0.01元", popup(a));
        type(a, R.id.et_money, "250");
        click(a, R.id.tv_transfer);
        assertEquals("单次转账最高200.0元", toast());
        type(a, R.id.et_money, "100");
        click(a, R.id.tv_transfer);
        // 100 plus a 0.10 fee exceeds the balance of 100.
        alert("云钱包余额不足,请先充值");

        type(a, R.id.et_money, "50");
        // 0.1% of 50 is 0.05, above the 0.01 minimum.
        assertEquals("当前手续费：0.05", text(a, R.id.tv_fee));
        click(a, R.id.tv_transfer);
        settle();
        // A transfer goes through a cashier web page titled 转账; the balance is unchanged until the
        // stub marks it paid.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("转账", page.getStringExtra("title"));
        assertTrue(a.isFinishing());
        assertEquals(100, ann.yunBalance, 0.001);
        RedPacketApi.pay(page.getStringExtra("url").split("red_info=")[1]);
        // Paying takes amount plus fee: 100 − 50 − 0.05 = 49.95.
        assertEquals(49.95, ann.yunBalance, 0.001);

        // Same flow within team1; bob then opens it with the team id and sees it awaiting his
        // receipt.
        P2pTransferMonetActivity t = start(P2pTransferMonetActivity.class,
                new Intent().putExtra("accid", bob.accid).putExtra("teamId", "team1"));
        settle();
        type(t, R.id.et_money, "20");
        click(t, R.id.tv_transfer);
        settle();
        String id = shadowOf(t).getNextStartedActivity().getStringExtra("url").split("red_info=")[1];
        RedPacketApi.pay(id);
        as(bob);
        assertEquals("待您收款", text(detail(TransferMoneyDetailActivity.class, id, "team1"), R.id.tv_status_desc));
    }

    @Test
    public void d3ReceiveTransfer() {
        as(ann);
        // Paid at once with ann's password, so the detail screen finds it pending.
        String id = send(bob, 10, "135790", null);
        TransferMoneyDetailActivity s = detail(TransferMoneyDetailActivity.class, id, null);
        assertEquals("等待对方收款", text(s, R.id.tv_status_desc));
        assertEquals(View.GONE, shown(s, R.id.tv_receive_money));
        assertEquals(View.INVISIBLE, shown(s, R.id.tv_tips));

        as(bob);
        List<Object> events = new ArrayList<>();
        // Registers for both notifier ids before opening; events is cleared after the screen loads
        // so only events from the receive remain.
        NotifyUtil.getInstance().registNotifier(100001, events::add);
        NotifyUtil.getInstance().registNotifier(100003, events::add);
        TransferMoneyDetailActivity r = detail(TransferMoneyDetailActivity.class, id, null);
        assertEquals("待您收款", text(r, R.id.tv_status_desc));
        assertEquals("10.00", text(r, R.id.tv_money));
        assertEquals(View.VISIBLE, shown(r, R.id.tv_tips));
        assertEquals(RedPacketStatus.UNRECEIVE, status("m-" + id));
        events.clear();
        click(r, R.id.tv_receive_money);
        waitFor(() -> text(r, R.id.tv_status_desc).equals("您已收款"));
        assertEquals(10, bob.yunBalance, 0.001);
        assertEquals(View.VISIBLE, shown(r, R.id.ll_receive_time));
        assertEquals(View.VISIBLE, shown(r, R.id.tv_show_balance));
        assertEquals(View.GONE, shown(r, R.id.tv_receive_money));
        assertEquals(RedPacketStatus.RECEIVE, status("m-" + id));
        // The first event carries the message uuid, the second a chat message with the received
        // text.
        assertEquals("m-" + id, events.get(0));
        assertEquals("转账已接收", ((IMMessage) events.get(1)).getContent());
        click(r, R.id.tv_show_balance);
        assertEquals(MyWalletActivity2.class.getName(), started(r));
        click(r, R.id.tv_receive_money);       // hidden now; a second receive is refused, the page stays usable
        settle();
        assertEquals("转账收取失败", toast());
        assertFalse(loading(r));
    }

    @Test
    public void d4PaidTransferDetail() throws Exception {
        as(ann);
        // An empty password leaves the transfer unpaid until RedPacketApi.pay settles it.
        String id = send(bob, 50, "", null);
        RedPacketApi.pay(id);
        TransferMoneyDetailSDActivity s = detail(TransferMoneyDetailSDActivity.class, id, null);
        assertEquals("转账给 Bob", text(s, R.id.tv_status_desc));
        // The sender sees a minus sign and the receiver, later, a plus sign on the same 50.
        assertEquals("-50.00", text(s, R.id.tv_money));
        assertEquals("Ann", text(s, R.id.tv_send_name));
        assertEquals("Bob", text(s, R.id.tv_receive_name));
        // Fee for 50 is 50 × 0.1% = 0.05.
        assertEquals("0.05元", text(s, R.id.tv_rate));
        assertTrue(text(s, R.id.tv_send_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        click(s, R.id.ll_rate_title);
        assertEquals("转账按金额的0.1%收取手续费，最低0.01元", popup(s));
        click(s, R.id.ll_my);
        assertEquals(MyWalletActivity2.class.getName(), started(s));

        as(bob);
        TransferMoneyDetailSDActivity r = detail(TransferMoneyDetailSDActivity.class, id, null);
        assertEquals("收款自 Ann", text(r, R.id.tv_status_desc));
        assertEquals("+50.00", text(r, R.id.tv_money));
    }

    @Test
    public void payPasswordFeeAndBalanceRules() throws Exception {
        as(bob);
        P2pRedPacketActivity2 nopwd = start(P2pRedPacketActivity2.class, new Intent().putExtra("accid", ann.accid));
        type(nopwd, R.id.et_money, "1");
        // bob has no pay password, so confirming shows the set-password dialog, whose OK button
        // opens SetPayPwdActivity.
        click(nopwd, R.id.tv_confirm);
        ok(alert("您还未设置零钱密码,请先设置"));
        assertEquals(SetPayPwdActivity.class.getName(), started(nopwd));

        as(ann);
        P2pTransferMonetActivity t = start(P2pTransferMonetActivity.class, new Intent().putExtra("accid", bob.accid));
        settle();
        // 0.1% of 99.95 is about 0.10, so the total of about 100.05 exceeds the balance of 100.
        type(t, R.id.et_money, "99.95");      // 99.95 + 0.1% > 100
        click(t, R.id.tv_transfer);
        alert("云钱包余额不足,请先充值");
        P2pRedPacketActivity2 red = start(P2pRedPacketActivity2.class, new Intent().putExtra("accid", bob.accid));
        settle();
        type(red, R.id.et_money, "100");      // a red packet has no fee
        click(red, R.id.tv_confirm);
        // Reaching the password dialog shows that 100, exactly the balance, passes the balance
        // check.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.verify_code_view) != null);

    }

    @Test
    public void statusToViewRules() throws Exception {
        as(ann);
        String expired = send(bob, 3, "135790", null);
        // An empty password leaves this transfer unpaid, so it costs ann nothing.
        String unpaid = send(bob, 4, "", null);
        String group = send(bob, 5, "135790", "team1");
        RedPacketApi.expire(expired);
        assertEquals(95, ann.yunBalance, 0.001);    // refunded: 100 - 3 - 5 + 3

        as(bob);
        TransferMoneyDetailActivity e = detail(TransferMoneyDetailActivity.class, expired, null);
        assertEquals("转账已过期", text(e, R.id.tv_status_desc));
        assertEquals(R.drawable.icon_receive_expire, shadowOf(((ImageView) e.findViewById(R.id.iv_status_desc)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, shown(e, R.id.tv_receive_money));
        assertEquals(RedPacketStatus.EXPIRE, status("m-" + expired));

        detail(TransferMoneyDetailActivity.class, unpaid, null);
        // An unpaid transfer shows an error toast and stores no status row.
        assertEquals("转账状态异常", toast());
        assertEquals(null, status("m-" + unpaid));

        // An id the stub does not know yields the not-found alert, and confirming it finishes the
        // screen.
        TransferMoneyDetailActivity unknown = detail(TransferMoneyDetailActivity.class, "nope", null);
        ok(alert("转账不存在"));
        assertTrue(unknown.isFinishing());

        TransferMoneyDetailActivity g = detail(TransferMoneyDetailActivity.class, group, "team1");
        assertEquals("5.00", text(g, R.id.tv_money));
        click(g, R.id.tv_receive_money);
        waitFor(() -> text(g, R.id.tv_status_desc).equals("您已收款"));
        assertEquals(R.drawable.icon_receive_success, shadowOf(((ImageView) g.findViewById(R.id.iv_status_desc)).getDrawable()).getCreatedFromResId());
        // Receiving the team transfer credits bob 5, and the second attempt below leaves that
        // balance unchanged.
        assertEquals(5, bob.yunBalance, 0.001);
        click(g, R.id.tv_receive_money);       // hidden now; a second receive is refused
        settle();
        assertEquals("转账收取失败", toast());
        assertFalse(loading(g));
        assertEquals(5, bob.yunBalance, 0.001);
    }
}
