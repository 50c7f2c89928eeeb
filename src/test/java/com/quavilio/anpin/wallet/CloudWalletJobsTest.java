/*
 * Robolectric tests that drive the cloud wallet screens against the stub server: balances and menu
 * entries, top-up by bank card with SMS codes, withdrawal to a card, the bank card list, bills by
 * date and the withdrawal amount rules. Most tests begin with me(), which logs in and waits for
 * the app config to be stored, then bind cards with bindCard(), which walks the real bind and code
 * screens using codes read from the stub server. Card choices are handed back between screens by
 * hand in pickFirstCard(), and wallet refreshes go through NotifyUtil notification 30001. Balances
 * are set directly on the stub User and read back after each flow.
 */
package com.quavilio.anpin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.SPUtils;
import com.google.gson.JsonObject;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.R;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.StubServer.User;
import com.quavilio.anpin.stubserver.WalletApi;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.wallet.BindBankActivity2;
import com.quavilio.anpin.ui.activity.wallet.BindBankCodeActivity;
import com.quavilio.anpin.ui.activity.wallet.CashOutActivity2;
import com.quavilio.anpin.ui.activity.wallet.CashOutTipActivity;
import com.quavilio.anpin.ui.activity.wallet.CashoutShowActivity;
import com.quavilio.anpin.ui.activity.wallet.InvestMoneyActivity2;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity2;
import com.quavilio.anpin.ui.activity.wallet.PayBankCodeActivity;
import com.quavilio.anpin.ui.activity.wallet.PayResultActivity;
import com.quavilio.anpin.ui.activity.wallet.SuportBankListActivity;
import com.quavilio.anpin.ui.activity.wallet.UserBankCards2Activity;
import com.quavilio.anpin.ui.activity.wallet.YunBillDetailActivity;
import com.quavilio.anpin.ui.activity.wallet.YunBillListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs C1-C5: cloud wallet, card top-up, withdrawal to a card, bank cards, bills; withdrawal rules. */
public class CloudWalletJobsTest extends AppTestBase {

    @Test
    public void c1WalletBalancesEntriesPasswordPagesTipAndRefresh() {
        User u = me();
        // Balances are set on the stub user before the wallet opens, and the screen shows them
        // with two decimals, 88.5 as 88.50.
        u.yunBalance = 88.5;
        u.yunFrozen = 20;
        MyWalletActivity2 w = start(MyWalletActivity2.class);
        waitFor(() -> text(w, R.id.tv_money).equals("88.50"));
        assertEquals("20.00", text(w, R.id.tv_money_frozen));

        click(w, R.id.rl_invest);
        // The top-up and withdraw entries pass the loaded balance along as a double extra.
        assertEquals(88.5, started(w, InvestMoneyActivity2.class).getDoubleExtra("balance", 0), 0);
        click(w, R.id.rl_cash_out);
        assertEquals(88.5, started(w, CashOutActivity2.class).getDoubleExtra("balance", 0), 0);
        click(w, R.id.ll_bill);
        started(w, YunBillListActivity.class);
        click(w, R.id.ll_bank);
        started(w, UserBankCards2Activity.class);

        click(w, R.id.ll_change);
        // Both password entries open ProtocolActivity with a title and a wallet page URL;
        // nextWhenStarted waits for each start.
        ProtocolActivity change = nextWhenStarted(w);
        assertEquals("修改支付密码", text(change, R.id.tv_title));
        assertTrue(url(change).contains("sdWallet/changePwd"));
        click(w, R.id.ll_forget);
        ProtocolActivity forget = nextWhenStarted(w);
        assertEquals("忘记支付密码", text(forget, R.id.tv_title));
        assertTrue(url(forget).contains("sdWallet/forgetPwd"));

        click(w, R.id.ll_more);
        // The frozen-funds tip is the application's latest popup window, whose content is a single
        // TextView.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("提现未到账资金,平台冻结资金。", ((TextView) tip.getContentView()).getText().toString());

        u.yunBalance = 100;
        // Posting notification 30001 makes the wallet reload, so the new balance of 100 appears as
        // 100.00.
        NotifyUtil.getInstance().notifyUI(30001);
        waitFor(() -> text(w, R.id.tv_money).equals("100.00"));
    }

    @Test
    public void c2TopUpByCardUnpaidThenPaid() {
        User u = me();
        // A bound card is needed before the top-up screen can pick one.
        bindCard("6222000011112222", "13900000001");
        InvestMoneyActivity2 i = start(InvestMoneyActivity2.class);
        // The limit line shows the current cloud balance, 0.00, and the 5000 cap.
        assertEquals("钱包余额¥0.00, 单笔最高充值5000元", text(i, R.id.tv_limit));
        type(i, R.id.et_money, "100");
        click(i, R.id.tv_confirm);
        // With a valid amount but no card chosen, confirm only shows a toast.
        assertEquals("请选择银行卡", toast());
        click(i, R.id.ll_card);
        pickFirstCard(i);
        assertEquals("中国工商银行(2222)", text(i, R.id.tv_card));
        type(i, R.id.et_money, "6000");
        click(i, R.id.tv_confirm);
        // With a card chosen, 6000 is above the single top-up cap of 5000 and is refused with a
        // toast.
        assertEquals("单笔最高充值5000元", toast());
        type(i, R.id.et_money, "100");
        click(i, R.id.tv_confirm);
        PayBankCodeActivity p = nextWhenStarted(i);
        assertEquals("请输入13900000001收到的短信验证码", text(p, R.id.tv_phone));

        // This toast is asserted without waiting, so the check of a short code happens at once on
        // confirm.
        type(p, R.id.et_verify_code, "123");
        click(p, R.id.tv_confirm);
        assertEquals("请输入正确的验证码", toast());
        // The current recharge code is remembered so the test can wait until tv_get_code makes the
        // stub issue a different one.
        String first = server.code("13900000001", "recharge");
        click(p, R.id.tv_get_code);
        waitFor(() -> !first.equals(server.code("13900000001", "recharge")));
        type(p, R.id.et_verify_code, server.code("13900000001", "recharge"));
        click(p, R.id.tv_confirm);
        // With server.cardPaid still false, confirming ends in the unfinished toast and nothing is
        // credited.
        waitFor(() -> "支付未完成".equals(toast()));
        assertEquals(0, u.yunBalance, 0);
        // the result screen of a recharge still unpaid says so
        String[] unpaid = {null};
        // A separate order of 50 is created through HttpClient so PayResultActivity can be opened
        // on a trade number that was never paid; the one-element array lets the callback hand the
        // number out.
        HttpClient.getInstance().reqAlipayInfo(50.0, new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject order, int code) {
                unpaid[0] = order.get("tradeno").getAsString();
            }
        });
        waitFor(() -> unpaid[0] != null);
        PayResultActivity f = start(PayResultActivity.class, new Intent().putExtra("money", "50").putExtra("orderInfo", unpaid[0]));
        waitFor(() -> f.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("支付失败", text(f, R.id.tv_result_desc));

        // With cardPaid set, the same confirm on the still-open code screen finishes it, opens the
        // result screen and credits 100.
        server.cardPaid = true;
        click(p, R.id.tv_confirm);
        waitFor(p::isFinishing);
        PayResultActivity r = next(p);
        waitFor(() -> r.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("支付成功", text(r, R.id.tv_result_desc));
        assertEquals("成功充值100元", text(r, R.id.tv_money));
        assertEquals(100, u.yunBalance, 0);
    }

    @Test
    public void c3WithdrawToCardRulesScreenAndNotice() {
        User u = me();
        u.yunBalance = 300;
        bindCard("6222000011113333", "13900000001");
        CashOutActivity2 c = start(CashOutActivity2.class, new Intent().putExtra("balance", 300.0));
        // The fee is 1 plus 0.1 percent of the amount, so 200 yields 200 - 1 - 0.2 = 198.80.
        assertEquals("提现手续费1元+0.1%，预计次日到账", text(c, R.id.tv_rate_desc));
        type(c, R.id.et_money, "200");
        assertEquals("198.80", text(c, R.id.et_get_money));
        type(c, R.id.et_money, "500");
        // 500 is above the passed balance, so the field is reset to 300.0, which yields 300 - 1 -
        // 0.3 = 298.70.
        assertEquals("300.0", text(c, R.id.et_money));
        assertEquals("298.70", text(c, R.id.et_get_money));
        type(c, R.id.et_money, "");
        // tv_all fills the emptied field with the whole balance.
        click(c, R.id.tv_all);
        assertEquals("300.0", text(c, R.id.et_money));
        click(c, R.id.tv_confirm);
        assertEquals("请选择到账用户", toast());

        click(c, R.id.ll_out);
        pickFirstCard(c);
        assertEquals("中国工商银行(3333)", text(c, R.id.tv_choose));
        ImageView icon = c.findViewById(R.id.iv_ali);
        // The chosen card's bank icon is shown in iv_ali.
        assertEquals(R.drawable.icon_bank_icbc, shadowOf(icon.getDrawable()).getCreatedFromResId());
        type(c, R.id.et_money, "5");
        click(c, R.id.tv_confirm);
        // 5 is below the configured minimum of 10.0.
        assertEquals("每次最低提现金额10.0元", toast());
        type(c, R.id.et_money, "200");
        click(c, R.id.tv_confirm);
        // A valid 200 opens the withdraw page and closes the form; 200 moves from yunBalance to
        // yunFrozen, leaving 100 and 200.
        ProtocolActivity page = nextWhenStarted(c);
        assertEquals("提现", text(page, R.id.tv_title));
        assertTrue(url(page).contains("sdWallet/withdraw"));
        assertTrue(c.isFinishing());
        assertEquals(100, u.yunBalance, 0);
        assertEquals(200, u.yunFrozen, 0);

        // Opened without a balance extra, only to reach the rules screen.
        CashOutActivity2 c2 = start(CashOutActivity2.class);
        click(c2, R.id.tv_desc);
        CashoutShowActivity rules = next(c2);
        assertEquals("单笔提现金额: 10元 - 5000元\n提现手续费: 每笔1元 + 提现金额的0.1%\n每日提现次数: 3次\n"
                + "每日提现额度: 10000元\n预计次日到账", text(rules, R.id.tv_content));

        int[] posts = {0};
        // The counter records each post of notification 30001, which both tip screens send when
        // left.
        NotifyUtil.getInstance().registNotifier(30001, o -> posts[0]++);
        CashOutTipActivity tip = start(CashOutTipActivity.class);
        click(tip, R.id.tv_confirm);
        CashOutTipActivity tip2 = start(CashOutTipActivity.class);
        click(tip2, R.id.tv_title_left);
        // Two posts: one from the confirm button and one from the back button in the title bar.
        assertEquals(2, posts[0]);
        assertTrue(tip.isFinishing() && tip2.isFinishing());
    }

    @Test
    public void c4BankCardsListAddUnbindAtMostThreeAndSupportedBanks() {
        me();
        UserBankCards2Activity l = start(UserBankCards2Activity.class);
        RecyclerView rv = l.findViewById(R.id.rv_bankCard);
        // The add button is found inside the card list.
        click(rv, R.id.tv_add_bank);
        BindBankActivity2 b = next(l);
        type(b, R.id.et_card_no, "1234");
        click(b, R.id.tv_next);
        // A four-digit number is refused as a card number.
        assertEquals("请输入正确的银行卡号", toast());
        type(b, R.id.et_card_no, "6225000011114444");
        type(b, R.id.et_phone, "13900000004");
        click(b, R.id.tv_next);
        // Once the card details are accepted, the bind screen finishes and starts the code screen.
        waitFor(b::isFinishing);
        BindBankCodeActivity k = next(b);
        assertEquals("请输入13900000004收到的短信验证码", text(k, R.id.tv_phone));
        type(k, R.id.et_verify_code, "000000");
        click(k, R.id.tv_confirm);
        // The wrong code is rejected after a round trip, so the toast is awaited.
        waitFor(() -> "验证码错误".equals(toast()));
        type(k, R.id.et_verify_code, server.code("13900000004", "bindcard"));
        click(k, R.id.tv_confirm);
        waitFor(k::isFinishing);
        assertEquals("绑定成功", toast());

        // Two more cards make three, the maximum.
        bindCard("6227000011115555", "13900000005");
        bindCard("6228000011116666", "13900000006");
        UserBankCards2Activity l2 = start(UserBankCards2Activity.class);
        RecyclerView rv2 = l2.findViewById(R.id.rv_bankCard);
        // Three cards give four list items, so the list holds one item besides the cards; idle()
        // lets the rows be laid out before child 0 is read.
        waitFor(() -> rv2.getAdapter().getItemCount() == 4);
        idle();
        // The first row is the card bound through the UI above, masked down to its last four
        // digits.
        assertEquals("招商银行", ((TextView) rv2.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("**** **** **** 4444", ((TextView) rv2.getChildAt(0).findViewById(R.id.tv_card_no)).getText().toString());
        click(rv2, R.id.tv_add_bank);
        // With three cards, add only shows the limit toast and starts nothing.
        assertEquals("最多支持3张银行卡,如需添加请先解绑", toast());
        assertNull(shadowOf(l2).getNextStartedActivity());

        click(rv2.getChildAt(0), R.id.tv_unbind);
        // Unbinding the first row removes it, leaving three items, and the next card moves to the
        // top.
        waitFor(() -> rv2.getAdapter().getItemCount() == 3);
        idle();
        assertEquals("中国建设银行", ((TextView) rv2.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());

        click(rv2, R.id.txt_see_banks);
        SuportBankListActivity s = next(l2);
        RecyclerView banks = s.findViewById(R.id.rv);
        // Eight supported banks are listed, each with a bank name and a card type.
        assertEquals(8, banks.getAdapter().getItemCount());
        assertEquals("中国工商银行", ((TextView) banks.getChildAt(0).findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("借记卡", ((TextView) banks.getChildAt(0).findViewById(R.id.tv_card_name)).getText().toString());
    }

    @Test
    public void c5BillsOfADayAndTheirDetail() {
        User u = me();
        YunBillListActivity y = start(YunBillListActivity.class);
        // The list opens on today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, text(y, R.id.tv_data));
        RecyclerView rv = y.findViewById(R.id.rv);
        // A day without bills shows one child, the empty view.
        waitFor(() -> rv.getChildCount() == 1 && rv.getChildAt(0).getId() == R.id.tv_empty);

        u.yunBalance = 100;
        // yunBalance is set to the balance after each bill before addBill runs; the details below
        // show 100.0 before and 70.00 after the withdrawal of 30, and 0.0 before the top-up.
        WalletApi.addBill(u, 1, "02", 100, 0, "充值", null);
        u.yunBalance = 70;
        WalletApi.addBill(u, 2, "01", 30, 1.03, "提现到中国工商银行", null);
        // Picking today again reloads the list with the two new bills.
        pickDate(y, Calendar.getInstance());
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        // The withdrawal, added second, is the first row and carries a minus sign.
        assertEquals("-30.00", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        rv.getChildAt(0).performClick();
        YunBillDetailActivity out = next(y);
        assertEquals(R.drawable.icon_bill_tixian, shadowOf(((ImageView) out.findViewById(R.id.iv_top)).getDrawable()).getCreatedFromResId());
        assertEquals("-30.00元", text(out, R.id.tv_money));
        assertEquals("100.0元", text(out, R.id.tv_before));
        assertEquals("70.00元", text(out, R.id.tv_after));
        assertEquals("提现到中国工商银行", text(out, R.id.tv_type));
        rv.getChildAt(1).performClick();
        YunBillDetailActivity in = next(y);
        assertEquals(R.drawable.icon_bill_chongzhi, shadowOf(((ImageView) in.findViewById(R.id.iv_top)).getDrawable()).getCreatedFromResId());
        assertEquals("+100.00元", text(in, R.id.tv_money));
        assertEquals("0.0元", text(in, R.id.tv_before));

        // The previous day has no bills, so the empty view returns.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(y, day);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()), text(y, R.id.tv_data));
        waitFor(() -> rv.getChildCount() == 1 && rv.getChildAt(0).getId() == R.id.tv_empty);
    }

    @Test
    public void withdrawalFeeClampAndLimitRules() {
        // The stub config is changed before me() logs in, so the app stores a minimum of 0.5 and a
        // maximum of 250.0.
        AccountApi.config.get("payconfig").put("withdraw_min", 0.5);
        AccountApi.config.get("payconfig").put("withdraw_max", 250.0);
        User u = me();
        u.yunBalance = 300;
        bindCard("6222000011117777", "13900000007");
        CashOutActivity2 c = start(CashOutActivity2.class, new Intent().putExtra("balance", 300.0));
        click(c, R.id.ll_out);
        pickFirstCard(c);
        // app side: two decimals, minimum, maximum, a fee above the amount sends nothing
        type(c, R.id.et_money, "12.345");
        // Input is cut to two decimals: 12.345 becomes 12.34.
        assertEquals("12.34", text(c, R.id.et_money));
        type(c, R.id.et_money, "0.3");
        click(c, R.id.tv_confirm);
        assertEquals("每次最低提现金额0.5元", toast());
        type(c, R.id.et_money, "260");
        click(c, R.id.tv_confirm);
        assertEquals("每次最高提现金额250.0元", toast());
        type(c, R.id.et_money, "0.8");
        // For 0.8 the fee of 1 + 0.0008 is above the amount, so the amount received shows 0.
        assertEquals("0", text(c, R.id.et_get_money));
        click(c, R.id.tv_confirm);
        assertEquals("每次最高提现金额250.0元", toast());
        // No screen was started for any of these amounts.
        assertNull(shadowOf(c).getNextStartedActivity());
        type(c, R.id.et_money, ".");
        click(c, R.id.tv_confirm);
        // A lone "." is treated as below the minimum.
        assertEquals("每次最低提现金额0.5元", toast());
    }

    /** A logged-in account whose app config is stored. */
    private static User me() {
        User u = account("13800000100", "secret", "Wal");
        login("13800000100", "secret");
        // The wait ensures the config is stored before a screen reads limits from it; clearing
        // started activities drops the login's starts so later checks see only the test's own.
        waitFor(() -> SPUtils.getObjectFromShare("app_config") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return u;
    }

    /** Binds a card through BindBankActivity2 and BindBankCodeActivity. */
    private static void bindCard(String cardNo, String phone) {
        BindBankActivity2 b = start(BindBankActivity2.class);
        type(b, R.id.et_card_no, cardNo);
        type(b, R.id.et_phone, phone);
        click(b, R.id.tv_next);
        // The bind screen must finish before next() takes the code screen it started.
        waitFor(b::isFinishing);
        BindBankCodeActivity k = next(b);
        // The code is read from the stub server for this phone and the "bindcard" purpose.
        type(k, R.id.et_verify_code, server.code(phone, "bindcard"));
        click(k, R.id.tv_confirm);
        waitFor(k::isFinishing);
    }

    /** Picks the first card in the chooser a just started and hands the result back to a. */
    private static void pickFirstCard(Activity a) {
        // The request is peeked before next() takes the chooser it started, so the same intent can
        // be handed back with the result.
        Intent request = shadowOf(a).peekNextStartedActivity();
        Activity chooser = next(a);
        LinearLayout cards = chooser.findViewById(R.id.ll_cards);
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        assertTrue(chooser.isFinishing());
        // The chooser's result code and data are delivered to a as the answer to that request.
        shadowOf(a).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void pickDate(YunBillListActivity y, Calendar day) {
        click(y, R.id.tv_data);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year, month and day are copied from the Calendar; MONTH is zero-based in both APIs, so
        // it passes through unchanged.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the work that the positive button queued, such as reloading the list.
        idle();
    }

    private static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Takes the next started activity at once, without waiting.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T nextWhenStarted(Activity a) {
        // Waits until a has started something, then takes that activity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }
}
