package com.quavilio.anpin.stubserver;

import com.quavilio.anpin.stubserver.StubServer.Fail;
import com.quavilio.anpin.stubserver.StubServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.quavilio.anpin.stubserver.StubServer.fail;

/**
 * Stand-in server part: the cloud wallet: balance and frozen part, bills, bank cards (bound with an
 * SMS code, at most 3), card top-ups (the card charge is billing: unpaid unless s.cardPaid),
 * withdrawals to a card and the password pages.
 */
public final class WalletApi {

    private static final String BIND_CODE = "bindcard", RECHARGE_CODE = "recharge";
    /** Card BIN prefix -> bank; other cards are refused. */
    private static final String[][] BANKS = {{"6222", "中国工商银行"}, {"6227", "中国建设银行"}, {"6228", "中国农业银行"}, {"6225", "招商银行"}};

    static final class Card {
        int userId;
        String agrNo, bankname, cardno, phone;
    }

    static final class Order {
        int userId;
        double money;
        String rechargeid, tradeno;
        Card card;
        boolean paid;
    }

    static final class Bill {
        int userId;
        String day;
        Map<String, Object> json;
    }

    static final List<Card> cards = new ArrayList<>();
    static final Map<String, Card> pendingCards = new HashMap<>();
    static final Map<String, Order> orders = new HashMap<>();
    static final List<Bill> bills = new ArrayList<>();
    private static int seq;

    private WalletApi() {
    }

    /**
     * Writes a cloud-wallet bill for u; call it after changing u.yunBalance. transType 1 top-up,
     * 2 withdrawal, 3 / 4 transfers out / in; ioFlag "01" out, "02" in. Answers the trade number.
     */
    public static synchronized String addBill(User u, int transType, String ioFlag, double amount, double fee,
                                              String transName, String toAccid) {
        Date now = new Date();
        Bill b = new Bill();
        b.userId = u.id;
        b.day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        b.json = new LinkedHashMap<>();
        String tradeno = "T" + b.day + (++seq);
        b.json.put("tradeno", tradeno);
        b.json.put("transTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        b.json.put("actAmt", money(amount));
        b.json.put("actBalAft", money(u.yunBalance));
        b.json.put("ioFlag", ioFlag);
        b.json.put("transName", transName);
        b.json.put("transType", transType);
        b.json.put("toAccid", toAccid);
        b.json.put("poundage", money(fee));
        bills.add(0, b);
        return tradeno;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static Map<String, Object> cardJson(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bind_card_agr_no", c.agrNo);
        m.put("bankname", c.bankname);
        m.put("cardname", "借记卡");
        m.put("cardno", "**** **** **** " + c.cardno.substring(c.cardno.length() - 4));
        m.put("phone", c.phone);
        return m;
    }

    private static List<Card> cardsOf(User u) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.userId == u.id) list.add(c);
        }
        return list;
    }

    private static Card card(User u, String agrNo) throws Fail {
        for (Card c : cardsOf(u)) {
            if (c.agrNo.equals(agrNo)) return c;
        }
        throw fail(10212, "请选择已绑定的银行卡");
    }

    private static void checkCardCount(User u) throws Fail {
        if (cardsOf(u).size() >= 3) throw fail(10214, "最多支持3张银行卡,如需添加请先解绑");
    }

    static void register(StubServer s) {
        s.onReset(() -> {
            cards.clear();
            pendingCards.clear();
            orders.clear();
            bills.clear();
        });

        // The cloud account needs no opening step here: any answer counts as opened (AuthOpenAcountTipsActivity).
        s.api("/apis/sdWallet/showBalance", r -> {
            User u = r.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("balance", u.yunBalance);
            m.put("frozen", u.yunFrozen);
            return m;
        });
        s.api("/apis/sdWallet/pwdManage", r -> {
            User u = r.user();
            String type = r.need("managementType");
            if (!type.equals("01") && !type.equals("02")) throw fail(400, "类型错误");
            return s.page(type.equals("01") ? "sdWallet/forgetPwd" : "sdWallet/changePwd", "userId=" + u.id);
        });
        s.api("/apis/sdWallet/showWallet", r -> {
            User u = r.user();
            String begin = r.need("beginDate"), end = r.need("endDate");
            int page = Integer.parseInt(r.need("page")), size = 20;
            List<Object> day = new ArrayList<>();
            for (Bill b : bills) {
                if (b.userId == u.id && b.day.compareTo(begin) >= 0 && b.day.compareTo(end) <= 0) day.add(b.json);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("totalNum", day.size());
            m.put("dataList", day.subList(Math.min(day.size(), (page - 1) * size), Math.min(day.size(), page * size)));
            return m;
        });

        s.api("/apis/sdWallet/getMyBankCard", r -> {
            List<Object> list = new ArrayList<>();
            for (Card c : cardsOf(r.userById("userId"))) list.add(cardJson(c));
            return list;
        });
        s.api("/apis/sdWallet/createBankCard", r -> {
            User u = r.userById("userId");
            String cardno = r.need("cardno");
            checkCardCount(u);
            Card c = new Card();
            for (String[] bank : BANKS) {
                if (cardno.matches("\\d{12,19}") && cardno.startsWith(bank[0])) c.bankname = bank[1];
            }
            if (c.bankname == null) throw fail(10213, "暂不支持该银行卡");
            for (Card bound : cardsOf(u)) {
                if (bound.cardno.equals(cardno)) throw fail(10215, "该银行卡已绑定");
            }
            c.userId = u.id;
            c.cardno = cardno;
            c.phone = r.need("phone");
            String id = "BA" + (++seq);
            pendingCards.put(id, c);
            s.sendCode(c.phone, BIND_CODE);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bankauthtradeid", id);
            return m;
        });
        s.api("/apis/sdWallet/confirmBankCard", r -> {
            User u = r.userById("userId");
            Card c = pendingCards.get(r.need("bankauthtradeid"));
            if (c == null || c.userId != u.id) throw fail(10211, "绑卡申请已失效,请重新获取验证码");
            s.checkCode(c.phone, BIND_CODE, r.need("smsCode"));
            checkCardCount(u);
            pendingCards.remove(r.get("bankauthtradeid"));
            c.agrNo = "AGR" + (++seq);
            cards.add(c);
            return null;
        });
        s.api("/apis/sdWallet/unbindBankCard", r -> {
            cards.remove(card(r.userById("userId"), r.need("bindCardAgrNo")));
            return null;
        });

        s.api("/apis/sdWallet/createRecharge", r -> {
            User u = r.userById("userId");
            Order o = new Order();
            o.card = card(u, r.need("bindCardAgrNo"));
            o.money = r.money("money");
            double max = AccountApi.limit("payconfig", "card_recharge_max");
            if (o.money <= 0 || o.money > max) throw fail(10216, "单笔最高充值" + (long) max + "元");
            o.userId = u.id;
            o.rechargeid = "R" + (++seq);
            o.tradeno = "TR" + (++seq);
            orders.put(o.rechargeid, o);
            s.sendCode(o.card.phone, RECHARGE_CODE);
            return orderJson(o);
        });
        s.api("/apis/sdWallet/confirmRecharge", r -> {
            User u = r.userById("yxuserid");
            Order o = orders.get(r.need("rechargeid"));
            if (o == null || o.userId != u.id || o.paid) throw fail(10217, "订单不存在或已支付");
            s.checkCode(o.card.phone, RECHARGE_CODE, r.need("smsCode"));
            // the card charge itself: billing, unpaid unless a test says otherwise
            if (!s.cardPaid) throw fail(10218, "支付未完成");
            o.paid = true;
            u.yunBalance = round(u.yunBalance + o.money);
            addBill(u, 1, "02", o.money, 0, "充值", null);
            return orderJson(o);
        });
        s.api("/apis/pay/checkPrechargeStatus", r -> {
            User u = r.user();
            String tradeno = r.need("tradeno");
            for (Order o : orders.values()) {
                if (o.userId == u.id && o.tradeno.equals(tradeno)) {
                    return Map.of("paid", o.paid);
                }
            }
            MiscApi.AliOrder ali = MiscApi.aliOrders.get(tradeno);
            if (ali != null && ali.accid().equals(u.accid)) {
                return Map.of("paid", ali.paid());
            }
            throw fail(10219, "订单不存在");
        });

        // The pay password is entered on the cashier page, so the app sends an empty one: only
        // sign is checked here, sign2 is not.
        s.api("/apis/sdWallet/applyWithdraw", r -> {
            User u = r.user();
            r.checkSigns(u, false, "userId", "money", "type", "bindCardAgrNo", "variate");
            Card c = card(u, r.need("bindCardAgrNo"));
            double money = r.money("money");
            double min = AccountApi.limit("payconfig", "withdraw_min"), max = AccountApi.limit("payconfig", "withdraw_max");
            if (money < min) throw fail(10230, "每次最低提现金额" + min + "元");
            if (money > max) throw fail(10231, "每次最高提现金额" + max + "元");
            // the fee comes out of the amount (the app shows amount - fee as what arrives)
            double fee = AccountApi.limit("payconfig", "card_base_tax") + money * AccountApi.limit("payconfig", "card_rate");
            if (fee >= money) throw fail(10232, "提现金额不足以支付手续费");
            if (money > u.yunBalance + 1e-9) throw fail(10233, "余额不足");
            u.yunBalance = round(u.yunBalance - money);
            u.yunFrozen = round(u.yunFrozen + money);
            String tradeno = addBill(u, 2, "01", money, fee, "提现到" + c.bankname, null);
            return s.page("sdWallet/withdraw", "tradeno=" + tradeno);
        });
    }

    private static Map<String, Object> orderJson(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tradeno", o.tradeno);
        m.put("rechargeid", o.rechargeid);
        return m;
    }
}
