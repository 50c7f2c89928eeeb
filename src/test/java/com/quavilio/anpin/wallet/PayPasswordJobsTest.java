/*
 * Drives the pay-password and wallet screens under Robolectric against a stub server, whose user
 * record the tests read back to check what the app sent. Every test first calls user(), which
 * creates the account with a balance of 100, Alipay and WeChat bindings and, on request, a salted
 * pay password, then logs in and waits for the app config. Each test then starts the screens,
 * types digits through enter() and checks on-screen text, toasts and fields of the server-side
 * user. Together they cover setting a password, the reset after a mismatched confirmation, a
 * withdrawal to Alipay with its fee, unbinding both accounts, and the withdrawal amount limits.
 */
package com.quavilio.anpin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.R;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.StubServer;
import com.quavilio.anpin.ui.activity.selfinfo.ThreeAccountBindActivity;
import com.quavilio.anpin.ui.activity.wallet.CashOutActivity;
import com.quavilio.anpin.ui.activity.wallet.ChooseOutAccoutActivity;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity;
import com.quavilio.anpin.ui.activity.wallet.SetPayPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs C6 (set the pay password) and C7 (change wallet, Alipay withdrawal, unbinding). */
public class PayPasswordJobsTest extends AppTestBase {

    private StubServer.User user(boolean payPwd) {
        StubServer.User u = account("13900000001", "secret1", "Ann");
        u.balance = 100;
        u.isBindingAli = 1;
        u.aliNickname = "ann_ali";
        u.wxOpenid = "wx-ann";
        // The password is stored as the MD5 of the digits followed by the user's salt, the same
        // form c6 expects the app to send; 135790 is what c7 later enters in the withdrawal
        // dialog.
        if (payPwd) u.payPwd = AESUtils.md5("135790" + u.salt);
        login("13900000001", "secret1");
        // The test goes on only once an app_config entry is in shared preferences.
        waitFor(() -> SPUtils.getObjectFromShare("app_config") != null);
        return u;
    }

    private static void enter(VerifyCodeView v, String digits) {
        // Setting all six digits at once completes the entry; idle() lets the view's completion
        // handling run before the caller asserts.
        v.getEdit().setText(digits);
        idle();
    }

    private static CashOutActivity cashOut(double balance) {
        return start(CashOutActivity.class, new Intent().putExtra("balance", balance));
    }

    @Test
    public void c6SetPayPassword() {
        StubServer.User u = user(false);
        SetPayPwdActivity a = start(SetPayPwdActivity.class);
        VerifyCodeView v = a.findViewById(R.id.verify_code_view);
        enter(v, "246810");
        assertEquals("请再次确认零钱密码", text(a, R.id.tv_desc));
        // After the first entry the view is cleared so the same view takes the confirmation.
        assertEquals("", v.getEditContent());
        enter(v, "246810");
        waitFor(a::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals(AESUtils.md5("246810" + u.salt), u.payPwd);
        assertTrue(AppClient.getYxuser().isSetPayPwd());
    }

    @Test
    public void c7ChangeWalletWithdrawToAlipayAndUnbind() {
        StubServer.User u = user(true);
        MyWalletActivity w = start(MyWalletActivity.class);
        waitFor(() -> text(w, R.id.tv_money).equals("100.00"));
        click(w, R.id.tv_cash_out);
        CashOutActivity c = next(w);
        assertEquals("零钱余额: ¥100.00", text(c, R.id.tv_balance));
        assertEquals("提现手续费2元+0.6%，预计10分钟内到账", text(c, R.id.tv_rate_desc));
        assertEquals("(ann_ali)", text(c, R.id.tv_choose));

        click(c, R.id.ll_out);
        // Robolectric records the started activity instead of launching it, so the chooser is
        // built from the captured intent and its result is handed back to the cash-out screen by
        // hand.
        ShadowActivity.IntentForResult req = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(5001, req.requestCode);
        ChooseOutAccoutActivity choose = Robolectric.buildActivity(ChooseOutAccoutActivity.class, req.intent).setup().get();
        assertEquals("支付宝(ann_ali)", text(choose, R.id.tv_ali));
        click(choose, R.id.tv_ali);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("ann_ali", shadowOf(choose).getResultIntent().getStringExtra("aliname"));
        shadowOf(c).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("(ann_ali)", text(c, R.id.tv_choose));

        type(c, R.id.et_money, "50");
        // The fee is 2 plus 0.6% of the amount: 50 × 0.006 = 0.30, plus 2 gives 2.30, so 47.70
        // reaches the account.
        assertEquals("47.70", text(c, R.id.et_get_money));
        click(c, R.id.tv_confirm);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("¥50.00", ((android.widget.TextView) d.findViewById(R.id.tv_money)).getText().toString());
        enter(d.findViewById(R.id.verify_code_view), "135790");
        waitFor(() -> c.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("提现申请已提交", text(c, R.id.tv_result_desc));
        assertEquals(50, u.balance, 0.001);
        click(c, R.id.tv_sure);
        // Closing the result screen brings the wallet back, and its balance follows the server's
        // new value of 50.
        waitFor(() -> text(w, R.id.tv_money).equals("50.00"));

        click(c, R.id.tv_title_right);
        ThreeAccountBindActivity b = next(c);
        assertEquals("微信: 已绑定", text(b, R.id.tv_wx));
        assertEquals("支付宝: 已绑定(ann_ali)", text(b, R.id.tv_ali));
        click(b, R.id.tv_ali_unbind);
        waitFor(() -> text(b, R.id.tv_ali).equals("支付宝: 未绑定"));
        assertEquals(0, u.isBindingAli);
        click(b, R.id.tv_wx_unbind);
        waitFor(() -> text(b, R.id.tv_wx).equals("微信: 未绑定"));
        assertNull(u.wxOpenid);
        assertEquals(0, AppClient.getYxuser().getIsBindingAli());
        // With the cached user now unbound from Alipay, a new cash-out screen has no account to
        // preselect and shows the prompt instead.
        assertEquals("选择到账用户", text(cashOut(50), R.id.tv_choose));
    }

    @Test
    public void payPasswordMismatchStartsOver() {
        StubServer.User u = user(false);
        SetPayPwdActivity a = start(SetPayPwdActivity.class);
        VerifyCodeView v = a.findViewById(R.id.verify_code_view);
        enter(v, "111111");
        enter(v, "222222");
        // A mismatched confirmation sends the screen back to the first-entry prompt, so the next
        // 222222 counts as a new first entry.
        assertEquals("两次输入不一致,请重新设置", toast());
        assertEquals("请输入零钱密码", text(a, R.id.tv_desc));
        enter(v, "222222");
        assertEquals("请再次确认零钱密码", text(a, R.id.tv_desc));
        // Neither the mismatch nor the single new entry reached the server.
        assertNull(u.payPwd);
    }

    @Test
    public void alipayWithdrawalLimitsClampAndNegativeNet() {
        // These edits come before user(), whose login waits for app_config, so the stored config
        // carries the lower maximum and the higher base fee.
        AccountApi.config.get("payconfig").put("withdraw_max", 80.0);
        AccountApi.config.get("payconfig").put("ali_base_tax", 20.0);
        user(true);
        CashOutActivity c = cashOut(100);
        type(c, R.id.et_money, "5");
        click(c, R.id.tv_confirm);
        assertEquals("每次最低提现金额10.0元", toast());
        type(c, R.id.et_money, "90");
        click(c, R.id.tv_confirm);
        assertEquals("每次最高提现金额80.0元", toast());
        type(c, R.id.et_money, "300");
        // An amount above the balance is rewritten to the balance of 100 given to cashOut().
        assertEquals("100.0", text(c, R.id.et_money));
        type(c, R.id.et_money, "15");
        // With a base fee of 20, withdrawing 15 would net 15 − 20 − 0.09 = −5.09, which is shown
        // as 0.
        assertEquals("0", text(c, R.id.et_get_money));
        click(c, R.id.tv_confirm);
        // The amount is within the limits, yet with no money to receive the pay-password dialog
        // does not open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputPwdDialog);
    }
}
