package com.quavilio.anpin.stubserver;

import com.quavilio.anpin.stubserver.StubServer.User;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import static com.quavilio.anpin.stubserver.StubServer.fail;

/**
 * Stand-in server part: shop payments. The shop and its orders are not part of this app, so a
 * small order book stands in for them: whoever plays the shop page adds an order with order().
 */
public final class ShopApi {

    /** An order of the shop: its amount in yuan, and whether it has been paid. */
    public static final class Order {
        public final double amount;
        public boolean paid;

        Order(double amount) {
            this.amount = amount;
        }
    }

    private static final Map<String, Order> orders = new HashMap<>();

    private ShopApi() {
    }

    /** Puts an unpaid order of this amount (yuan) in the book, as the shop would. */
    public static Order order(StubServer s, String no, double amount) {
        synchronized (s) {
            Order o = new Order(amount);
            orders.put(no, o);
            return o;
        }
    }

    static void register(StubServer s) {
        s.onReset(orders::clear);
        // pay_type 1 = change wallet, 2 = cloud wallet
        s.api("/apis/consume/pay", r -> {
            User u = r.user();
            r.checkSigns(u, true, "yxuserid", "transaction_no", "pay_type");
            Order o = unpaid(r.need("transaction_no"));
            boolean change = "1".equals(r.need("pay_type"));
            if (!change && !"2".equals(r.get("pay_type"))) {
                throw fail(400, "支付方式错误");
            }
            BigDecimal left = BigDecimal.valueOf(change ? u.balance : u.yunBalance).subtract(BigDecimal.valueOf(o.amount));
            if (left.signum() < 0) {
                throw fail(10603, "余额不足");
            }
            if (change) {
                u.balance = left.doubleValue();
            } else {
                u.yunBalance = left.doubleValue();
            }
            o.paid = true;
            return null;
        });
        // card payment: answers the cashier page; the charge is billing (unpaid unless cardPaid)
        s.api("/apis/sdWallet/fastPay", r -> {
            r.user();
            String no = r.need("out_trade_no");
            Order o = unpaid(no);
            if (r.money("totalAmount") != o.amount) {
                throw fail(400, "金额不符");
            }
            o.paid = s.cardPaid;
            return s.page("sdWallet/fastPay", "out_trade_no=" + no + "&totalAmount=" + r.get("totalAmount"));
        });
    }

    private static Order unpaid(String no) throws StubServer.Fail {
        Order o = orders.get(no);
        if (o == null) {
            throw fail(10601, "订单不存在");
        }
        if (o.paid) {
            throw fail(10602, "订单已支付");
        }
        return o;
    }
}
