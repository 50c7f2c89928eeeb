package com.quavilio.anpin.stubserver;

import com.cyrenix.project_base.http.bean.RedPacketStatus;
import com.cyrenix.project_base.utils.AESUtils;
import com.quavilio.anpin.stubserver.StubServer.Fail;
import com.quavilio.anpin.stubserver.StubServer.Req;
import com.quavilio.anpin.stubserver.StubServer.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static com.quavilio.anpin.stubserver.StubServer.fail;

/**
 * Stand-in server part: cloud-wallet red packets and transfers (one-to-one and in a team).
 * Rules: a send signed with the pay password (sign2) is a red packet: paid at once, no fee,
 * answer = its red_info id. A send signed with an empty pay password is a transfer paid on the
 * cashier page: the answer is that page's URL (its red_info query names the transfer), nothing
 * moves until the page is paid (pay(), the page's stand-in); the transfer costs a fee of
 * max(amount x card_tran_rate, card_tran_tax) on top. Both: amount within redconfig's transfer
 * limits, amount + fee within the sender's yunBalance. The receiver takes it once (credited);
 * status answers carry the RedPacketStatus code, or 10138 while unpaid, 415 for an unknown one.
 * Bills (WalletApi): transType 3 out when paid, 4 in when received or refunded on expiry.
 */
public final class RedPacketApi {

    private static final class Transfer {
        String id, from, to, tid, createtime, endtime;
        double amount, fee;
        boolean paid;
        RedPacketStatus status = RedPacketStatus.UNRECEIVE;
    }

    private static final Map<String, Transfer> transfers = new HashMap<>();
    private static StubServer server;

    private RedPacketApi() {
    }

    static void register(StubServer s) {
        server = s;
        s.onReset(transfers::clear);
        s.api("/apis/sdWallet/sendYunTransfer", r -> send(s, r, null));
        s.api("/apis/sdWallet/sendYunGroupTransfer", r -> send(s, r, r.need("tid")));
        s.api("/apis/xsWallet/recOrdinaryRed", r -> receive(r, null));
        s.api("/apis/xsWallet/getExclusiveRed", r -> receive(r, r.need("tid")));
        s.api("/apis/sdWallet/getOrdinaryRedstatus", r -> status(r, null));
        s.api("/apis/xsWallet/getExclusiveRedStatus", r -> status(r, r.need("tid")));
        s.api("/apis/sdWallet/getYunTransferInfo", r -> {
            Transfer t = find(r, r.user(), null);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("faccid", t.from);
            m.put("taccid", t.to);
            m.put("money", fmt(t.amount + t.fee));
            m.put("rate", fmt(t.fee));
            m.put("createtime", t.createtime);
            return m;
        });
    }

    /** The cashier page's stand-in: the sender enters the pay password there and the transfer is paid. */
    public static void pay(String redinfo) throws Fail {
        synchronized (server) {
            Transfer t = transfers.get(redinfo);
            if (!t.paid) {
                debit(server.users.get(t.from), t);
            }
        }
    }

    /** Lets a waiting one expire (24 h on the real backend): the amount goes back to the sender. */
    public static void expire(String redinfo) {
        synchronized (server) {
            Transfer t = transfers.get(redinfo);
            if (t.paid && t.status == RedPacketStatus.UNRECEIVE) {
                User u = server.users.get(t.from);
                u.yunBalance = round(u.yunBalance + t.amount);
                WalletApi.addBill(u, 4, "02", t.amount, 0, "转账退回", t.to);
            }
            t.status = RedPacketStatus.EXPIRE;
        }
    }

    private static Object send(StubServer s, Req r, String tid) throws Fail {
        User u = r.user();
        String[] fields = tid == null ? new String[]{"fromUserId", "money", "toAccid", "note", "variate"}
                : new String[]{"fromUserId", "money", "toAccid", "note", "variate", "tid"};
        r.checkSigns(u, false, fields);
        User to = s.users.get(r.need("toAccid"));
        if (to == null || to == u) {
            throw fail(400, "收款人不存在");
        }
        boolean cashier = blankPayPwd(r, u, fields);
        if (!cashier) {
            r.checkSigns(u, true, fields);
        }
        Transfer t = new Transfer();
        t.amount = r.money("money");
        if (t.amount < AccountApi.limit("redconfig", "transfer_fee_min") || t.amount > AccountApi.limit("redconfig", "transfer_fee_max")) {
            throw fail(10110, "金额超出限制");
        }
        t.fee = cashier ? Math.max(round(t.amount * AccountApi.limit("payconfig", "card_tran_rate")),
                AccountApi.limit("payconfig", "card_tran_tax")) : 0;
        t.id = AESUtils.md5(u.accid + System.nanoTime());
        t.from = u.accid;
        t.to = to.accid;
        t.tid = tid;
        t.createtime = now();
        if (cashier) {
            if (t.amount + t.fee > u.yunBalance) {
                throw fail(10111, "余额不足");
            }
            transfers.put(t.id, t);
            return s.page("sdWallet/cashier", "red_info=" + t.id);
        }
        debit(u, t);
        transfers.put(t.id, t);
        return t.id;
    }

    private static void debit(User u, Transfer t) throws Fail {
        if (t.amount + t.fee > u.yunBalance) {
            throw fail(10111, "余额不足");
        }
        u.yunBalance = round(u.yunBalance - t.amount - t.fee);
        t.paid = true;
        WalletApi.addBill(u, 3, "01", t.amount + t.fee, t.fee, "转账", t.to);
    }

    /** True when sign2 was built with an empty pay password (the app leaves it to the cashier page). */
    private static boolean blankPayPwd(Req r, User u, String[] fields) {
        User blank = new User();
        blank.salt = u.salt;
        blank.payPwd = AESUtils.md5(u.salt);
        try {
            r.checkSigns(blank, true, fields);
            return true;
        } catch (Fail e) {
            return false;
        }
    }

    private static Object receive(Req r, String tid) throws Fail {
        User u = r.user();
        Transfer t = find(r, u, tid);
        if (!u.accid.equals(t.to) || !t.from.equals(r.get("accid"))) {
            throw fail(10139, "只有收款人可以收款");
        }
        if (!t.paid) {
            throw fail(10138, "转账未支付");
        }
        if (t.status != RedPacketStatus.UNRECEIVE) {
            throw fail(10140, t.status == RedPacketStatus.EXPIRE ? "转账已过期" : "转账已收取");
        }
        u.yunBalance = round(u.yunBalance + t.amount);
        WalletApi.addBill(u, 4, "02", t.amount, 0, "转账收款", t.from);
        t.status = RedPacketStatus.RECEIVE;
        t.endtime = now();
        return null;
    }

    /** Answers the state's own code with the detail (P2pRedDetail) as resultData. */
    private static Object status(Req r, String tid) throws Fail {
        Transfer t = find(r, r.user(), tid);
        if (!t.paid) {
            throw fail(10138, "转账未支付");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("money", fmt(t.amount));
        d.put("totalfee", fmt(t.amount));
        d.put("createtime", t.createtime);
        d.put("endtime", t.endtime);
        Fail answer = fail(t.status.code, t.status.name());
        answer.data = d;
        throw answer;
    }

    /** The transfer named by red_info (and tid when given) that the caller sent or receives; else 415. */
    private static Transfer find(Req r, User u, String tid) throws Fail {
        Transfer t = transfers.get(r.get("red_info"));
        if (t == null || (tid != null && !tid.equals(t.tid)) || !(u.accid.equals(t.from) || u.accid.equals(t.to))) {
            throw fail(415, "转账不存在");
        }
        return t;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
