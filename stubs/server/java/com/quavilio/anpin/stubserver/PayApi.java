package com.quavilio.anpin.stubserver;

import com.quavilio.anpin.stubserver.StubServer.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavilio.anpin.stubserver.StubServer.fail;

/** Stand-in server part: the change wallet, pay password, Alipay withdrawal and account unbinding. */
final class PayApi {

    /** Alipay withdrawals made: accid, money, fee, aliname. */
    static final List<Map<String, Object>> withdrawals = new ArrayList<>();

    private PayApi() {
    }

    static void register(StubServer s) {
        s.onReset(withdrawals::clear);
        s.api("/apis/user/createPayPwd", r -> {
            User u = r.user();
            r.checkSigns(u, false, "accid", "id", "paypwd");
            u.payPwd = r.need("paypwd");
            return null;
        });
        s.api("/apis/pay/showBalance", r -> r.user().balance);
        s.api("/apis/withdraw/applyWithdraw", r -> {
            User u = r.user();
            r.checkSigns(u, true, "id", "money", "type", "variate");
            if (u.isBindingAli != 1) {
                throw fail(10110, "请先绑定支付宝");
            }
            if (((Number) AccountApi.config.get("yxswitch").get("aliwithdrawswitch")).intValue() != 1) {
                throw fail(10111, "支付宝提现暂未开放");
            }
            double money = r.money("money");
            double min = AccountApi.limit("payconfig", "withdraw_min"), max = AccountApi.limit("payconfig", "withdraw_max");
            if (money < min || money > max) {
                throw fail(10112, "提现金额需在" + min + "至" + max + "元之间");
            }
            if (money > u.balance) {
                throw fail(10113, "零钱余额不足");
            }
            BigDecimal fee = BigDecimal.valueOf(money).multiply(BigDecimal.valueOf(AccountApi.limit("payconfig", "ali_rate")))
                    .add(BigDecimal.valueOf(AccountApi.limit("payconfig", "ali_base_tax")));
            if (fee.doubleValue() >= money) {
                throw fail(10114, "提现金额不足以支付手续费");
            }
            u.balance = BigDecimal.valueOf(u.balance).subtract(BigDecimal.valueOf(money)).doubleValue();
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("accid", u.accid);
            w.put("money", money);
            w.put("fee", fee.doubleValue());
            w.put("aliname", u.aliNickname);
            withdrawals.add(w);
            return null;
        });
        s.api("/apis/user/unbindWxopenid", r -> {
            r.userById("yxuserid").wxOpenid = null;
            return null;
        });
        s.api("/apis/withdraw/unbundling", r -> {
            User u = r.userById("yxuserid");
            u.isBindingAli = 0;
            u.aliNickname = null;
            return null;
        });
    }
}
