/*
 * Registers the remaining backend handlers on a StubServer; static collections hold teams,
 * complaints, red packets, bills and Alipay orders for tests to read, and onReset clears them and
 * restores version and apk. Balances move in cents through pay(), which records change-wallet
 * moves with bill(). send() creates a red packet after signature, variate and limit checks against
 * AccountApi.config; receive() draws a random amount capped at the rest minus one cent per other
 * remaining grab, and state() returns the rest to the sender once after DAY. status() answers by
 * throwing a Fail that carries the packet state as its code and the packet detail as its data.
 */
package com.quavilio.anpin.stubserver;

import com.cyrenix.project_base.http.bean.RedPacketStatus;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.utils.AESUtils;
import com.quavilio.anpin.stubserver.StubServer.Fail;
import com.quavilio.anpin.stubserver.StubServer.Req;
import com.quavilio.anpin.stubserver.StubServer.User;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.cyrenix.project_base.http.bean.RedPacketStatus.EXPIRE;
import static com.cyrenix.project_base.http.bean.RedPacketStatus.NONE;
import static com.cyrenix.project_base.http.bean.RedPacketStatus.RECEIVE;
import static com.cyrenix.project_base.http.bean.RedPacketStatus.UNRECEIVE;
import static com.quavilio.anpin.stubserver.StubServer.fail;

/**
 * Stand-in server part: the remaining backend calls: groups, friend search by phone / 安品号 and
 * phone contacts, reports with images, pay config and switches, change-wallet red packets (share
 * red packets on the cloud wallet too), change-wallet bills, Alipay recharge orders, Alipay
 * authorisation and binding, login and pay passwords, app version and its APK, unsubscribing.
 */
public final class MiscApi {

    /** A red packet expires (its rest goes back to the sender) this long after it was sent. */
    public static final long DAY = 24 * 3600 * 1000L;
    /** Busitype of the unsubscribe SMS code. */
    public static final String UNSUBSCRIBE = "6";

    public static final class Team {
        public String tid, name, owner;
        public final Set<String> members = new LinkedHashSet<>();
    }

    /** A report: who, about whom (accid or tid), its type, text and images (file name -> bytes). */
    public record Complaint(String from, String target, boolean group, String type, String content, Map<String, byte[]> files) {
    }

    /** A red packet: kind "share" / "ordinary" / "exclusive", amounts in cents, grabs accid -> {cents, time}. */
    public static final class Red {
        public final String info, kind, from, to, tid, note;
        public final boolean yun;
        public final int num;
        public final long total;
        public long rest, created = System.currentTimeMillis();
        public boolean refunded;
        public final Map<String, long[]> grabs = new LinkedHashMap<>();

        Red(String kind, boolean yun, String from, String to, String tid, String note, int num, long total) {
            this.info = AESUtils.md5(from + System.nanoTime());
            this.kind = kind;
            this.yun = yun;
            this.from = from;
            this.to = to;
            this.tid = tid;
            this.note = note;
            this.num = num;
            this.total = total;
            this.rest = total;
        }
    }

    /** A change-wallet bill, as showWallet lists it (ioFlag "01" in, "02" out). */
    public record Bill(String accid, String tradeno, String transTime, String transName, String oppoName,
                       String actAmt, String actBalAft, String ioFlag) {
    }

    /** An Alipay recharge order; paid at once when billing says so (StubServer.cardPaid). */
    public record AliOrder(String tradeno, String accid, double money, boolean paid) {
    }

    public static final Map<String, Team> teams = new LinkedHashMap<>();
    public static final List<Complaint> complaints = new ArrayList<>();
    public static final Map<String, Red> reds = new HashMap<>();
    public static final List<Bill> bills = new ArrayList<>();
    public static final Map<String, AliOrder> aliOrders = new HashMap<>();
    /** The newest app version (getAppVersion) and its APK (served under /download/). */
    public static String version;
    public static byte[] apk;
    private static final Set<String> variates = new HashSet<>();
    /** Alipay authorisations asked for: target_id -> accid. */
    private static final Map<String, String> aliTargets = new HashMap<>();
    private static final Random random = new Random();
    private static int nextNo;

    private MiscApi() {
    }

    /** Adds a change-wallet bill for u (after its balance changed); amount is signed. */
    public static void bill(User u, String name, double amount, String oppo) {
        bills.add(new Bill(u.accid, "B" + (++nextNo), time(System.currentTimeMillis()), name, oppo,
                String.format("%.2f", Math.abs(amount)), String.format("%.2f", u.balance), amount < 0 ? "02" : "01"));
    }

    static void register(StubServer s) {
        s.onReset(() -> {
            teams.clear();
            complaints.clear();
            reds.clear();
            bills.clear();
            aliOrders.clear();
            variates.clear();
            aliTargets.clear();
            nextNo = 0;
            version = "1.1.0";
            apk = "PK stand-in APK".getBytes(StandardCharsets.UTF_8);
        });

        // ---- groups ----
        s.api("/apis/team/create", r -> {
            User u = r.user();
            if (!u.accid.equals(r.need("owner"))) {
                throw fail(403, "无权操作");
            }
            Team t = new Team();
            t.tid = String.valueOf(10000 + ++nextNo);
            t.name = r.need("tname");
            t.owner = u.accid;
            t.members.add(u.accid);
            for (String m : s.gson.fromJson(r.need("members"), String[].class)) {
                if (s.users.get(m) == null) {
                    throw fail(404, "用户不存在");
                }
                t.members.add(m);
            }
            if (t.members.size() < 2) {
                throw fail(400, "请选择群成员");
            }
            teams.put(t.tid, t);
            return Map.of("tid", t.tid);
        });
        s.api("/apis/team/changeOwner", r -> {
            Team t = ownTeam(r);
            String n = r.need("newowner");
            if (!t.members.contains(n) || n.equals(t.owner)) {
                throw fail(10701, "新群主须是群成员");
            }
            if ("1".equals(r.get("leave"))) {
                t.members.remove(t.owner);
            }
            t.owner = n;
            return null;
        });
        s.api("/apis/team/remove", r -> {
            teams.remove(ownTeam(r).tid);
            return null;
        });

        // ---- friends by phone / 安品号 (each honours its search switch) ----
        s.api("/apis/friend/searchAccidToPhone", r -> {
            r.user();
            String id = r.need("login_id");
            for (User u : s.users.values()) {
                if (id.equals(u.phone) && u.phoneSearch == 0 || id.equals(u.yxNo) && u.yxnoSearch == 0) {
                    return u.accid;
                }
            }
            throw fail(10801, "用户不存在");
        });
        s.api("/apis/friend/searchAccidsToPhone", r -> {
            User me = self(r, "id");
            List<Map<String, String>> found = new ArrayList<>();
            for (String p : r.need("phones").replaceAll("[\\[\\]\\s]", "").split(",")) {
                User u = s.byPhone(p);
                if (u != null && u != me && u.phoneSearch == 0) {
                    found.add(Map.of("phone", p, "accid", u.accid, "name", u.name));
                }
            }
            return found;
        });
        s.api("/apis/user/updatePhoneSearchStatus", r -> {
            self(r, "accid").phoneSearch = flag(r, "search_status");
            return null;
        });
        s.api("/apis/user/updateYxNoSearchStatus", r -> {
            self(r, "accid").yxnoSearch = flag(r, "isYxnoSearchFlag");
            return null;
        });

        // ---- reports (multipart, plain fields, signed with the report key) ----
        s.api("/complain/userComplaint", r -> complain(s, r, false));
        s.api("/complain/groupComplaint", r -> complain(s, r, true));

        // ---- config ----
        s.api("/apis/pay/queryPayConfig", r -> {
            r.user();
            return AccountApi.config.get("payconfig");
        });
        s.api("/apis/user/searchYxswitch", r -> {
            r.user();
            return AccountApi.config.get("yxswitch");
        });

        // ---- red packets: change wallet (red) and the cloud wallet's share ones (xsWallet) ----
        for (String w : new String[]{"red", "xsWallet"}) {
            boolean yun = w.equals("xsWallet");
            s.api("/apis/" + w + "/sendShareRed", r -> send(s, r, "share", yun));
            s.api("/apis/" + w + "/recShareRed", r -> receive(s, r, "share", yun));
            s.api("/apis/" + w + "/getShareRedstatus", r -> status(s, r, "share", yun));
            s.api("/apis/" + w + "/getShareRedInfo", r -> detail(s, red(r, self(r, "id"), "share", yun)));
        }
        s.api("/apis/red/sendOrdinaryRed", r -> send(s, r, "ordinary", false));
        s.api("/apis/red/recOrdinaryRed", r -> receive(s, r, "ordinary", false));
        s.api("/apis/red/getOrdinaryRedstatus", r -> status(s, r, "ordinary", false));
        s.api("/apis/red/sendExclusiveRed", r -> send(s, r, "exclusive", false));
        s.api("/apis/red/getExclusiveRed", r -> receive(s, r, "exclusive", false));
        s.api("/apis/red/getExclusiveRedStatus", r -> status(s, r, "exclusive", false));

        // ---- change-wallet bills, newest first, 20 a page from page 1; date "yyyy-MM[-dd]" ----
        s.api("/apis/pay/showWallet", r -> {
            User u = self(r, "yxuserid");
            String date = r.get("date") == null ? "" : r.get("date");
            List<Bill> mine = new ArrayList<>();
            for (Bill b : bills) {
                if (b.accid().equals(u.accid) && b.transTime().startsWith(date)) {
                    mine.add(0, b);
                }
            }
            int from = Math.max(0, Integer.parseInt(r.need("page")) - 1) * 20;
            return Map.of("totalNum", mine.size(),
                    "dataList", mine.subList(Math.min(from, mine.size()), Math.min(from + 20, mine.size())));
        });

        // ---- Alipay: recharge order, authorisation and binding ----
        s.api("/apis/pay/alipayprecharge", r -> {
            User u = self(r, "yxuserid");
            if (AccountApi.limit("yxswitch", "alipayswitch") != 1) {
                throw fail(10105, "支付宝充值暂未开放");
            }
            double money = r.money("money");
            if (money < 0.01 || money > AccountApi.limit("payconfig", "ali_recharge_max")) {
                throw fail(10107, "充值金额超出限制");
            }
            once(r);
            AliOrder o = new AliOrder("A" + System.currentTimeMillis() + ++nextNo, u.accid, money, s.cardPaid);
            aliOrders.put(o.tradeno(), o);
            if (o.paid()) {
                pay(u, false, Math.round(money * 100), "支付宝充值", null);
            }
            String biz = "{\"out_trade_no\":\"" + o.tradeno() + "\",\"total_amount\":\"" + money + "\",\"subject\":\"充值\"}";
            return Map.of("tradeno", o.tradeno(), "orderInfo", "method=alipay.trade.app.pay&biz_content=" + biz
                    + "&sign=" + AESUtils.md5(biz + StubServer.SIGN_KEY));
        });
        s.api("/apis/withdraw/getaliAuthorizeSign", r -> {
            User u = self(r, "yxuserid");
            String target = AESUtils.md5(u.accid + System.nanoTime()).substring(0, 16);
            aliTargets.put(target, u.accid);
            String info = "apiname=com.alipay.account.auth&auth_type=AUTHACCOUNT&biz_type=openservice"
                    + "&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id=" + target;
            return info + "&sign=" + AESUtils.md5(info + StubServer.SIGN_KEY);
        });
        s.api("/apis/withdraw/alibinding", r -> {
            User u = self(r, "yxuserid");
            // the stand-in Alipay answers an authorisation with its target_id as the auth_code
            if (!u.accid.equals(aliTargets.remove(r.need("auth_code")))) {
                throw fail(10802, "支付宝授权失败");
            }
            u.isBindingAli = 1;
            u.aliNickname = "支付宝用户" + u.id;
            return Map.of("isBindingAli", 1, "alinickname", u.aliNickname);
        });

        // ---- login and pay passwords ----
        s.api("/apis/user/checkOldLoginPwd", r -> {
            loginPwd(self(r, "accid"), r.need("login_pwd"));
            return null;
        });
        s.api("/apis/user/modifyLoginPwd", r -> {
            User u = self(r, "accid");
            loginPwd(u, r.need("old_login_pwd"));
            u.pwd = r.need("new_login_pwd");
            return null;
        });
        s.api("/apis/user/VerifyPayPwd", r -> {
            User u = self(r, "id");
            r.checkSigns(u, false, "accid", "id", "paypwd");
            payPwd(u, r.need("paypwd"));
            return null;
        });
        s.api("/apis/user/modifyPayPwd", r -> {
            User u = self(r, "id");
            r.checkSigns(u, false, "accid", "id", "old_paypwd", "new_paypwd");
            payPwd(u, r.need("old_paypwd"));
            u.payPwd = r.need("new_paypwd");
            return null;
        });
        s.api("/apis/user/forgetPayPwd", r -> {
            User u = self(r, "id");
            r.checkSigns(u, false, "accid", "id", "msgid", "paypwd");
            AccountApi.useMsgId(r.need("msgid"), u.phone, VerifyCodeType.FORGET_PAY_PWD);
            u.payPwd = r.need("paypwd");
            return null;
        });

        // ---- app version and its APK ----
        s.api("/apis/user/getAppVersion", r -> {
            r.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version_num", version);
            m.put("is_update", newer(version, r.need("version_num")) ? 1 : 0);
            m.put("content", "修复已知问题");
            m.put("url", s.url() + "/download/anpin-" + version + ".apk");
            return m;
        });
        s.context("/download/", ex -> {
            byte[] data;
            synchronized (s) {
                data = ex.getRequestURI().getPath().equals("/download/anpin-" + version + ".apk") ? apk : null;
            }
            if (data == null) {
                StubServer.send(ex, 404, "text/plain", "not found");
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        });

        // ---- unsubscribe: identity and empty wallets checked, SMS code, then the account goes ----
        s.api("/apis/user/unsubscribe", r -> {
            User u = account(s, r);
            if (!r.need("phone").equals(u.phone)) {
                throw fail(10901, "手机号与账号不符");
            }
            if (u.isOpenAccount == 1 && (!r.need("realname").equals(u.realname) || !r.need("idcard").equalsIgnoreCase(u.idcard))) {
                throw fail(10902, "实名信息不符");
            }
            if (u.balance > 0 || u.yunBalance > 0 || u.yunFrozen > 0) {
                throw fail(10903, "请先提取钱包余额");
            }
            s.sendCode(u.phone, UNSUBSCRIBE);
            return null;
        });
        s.api("/apis/user/confirmUnsubscribe", r -> {
            User u = account(s, r);
            s.checkCode(u.phone, UNSUBSCRIBE, r.need("message"));
            s.codes.remove(u.phone + "/" + UNSUBSCRIBE);
            s.users.remove(u.accid);
            teams.values().removeIf(t -> t.owner.equals(u.accid));
            for (Team t : teams.values()) {
                t.members.remove(u.accid);
            }
            return null;
        });
    }

    // ---- helpers ----

    /** The caller (token checked), who must be the one named by field (id or accid). */
    private static User self(Req r, String field) throws Fail {
        User u = r.user();
        String v = r.need(field);
        if (!v.equals(u.accid) && !v.equals(String.valueOf(u.id))) {
            throw fail(403, "无权操作");
        }
        return u;
    }

    /** Unsubscribe's account, by userId or yxuserid (these calls carry no token). */
    private static User account(StubServer s, Req r) throws Fail {
        String id = r.get("userId");
        User u = s.byId(id == null || id.isEmpty() ? r.need("yxuserid") : id);
        if (u == null) {
            throw fail(404, "用户不存在");
        }
        return u;
    }

    private static Team ownTeam(Req r) throws Fail {
        User u = r.user();
        Team t = teams.get(r.need("tid"));
        if (t == null) {
            throw fail(404, "群不存在");
        }
        if (!t.owner.equals(u.accid) || !u.accid.equals(r.need("owner"))) {
            throw fail(403, "只有群主才能操作");
        }
        return t;
    }

    private static boolean member(String tid, String accid) {
        Team t = teams.get(tid);
        return t != null && t.members.contains(accid);
    }

    private static int flag(Req r, String field) throws Fail {
        String v = r.need(field);
        if (!v.equals("0") && !v.equals("1")) {
            throw fail(400, "参数错误");
        }
        return Integer.parseInt(v);
    }

    private static void loginPwd(User u, String md5) throws Fail {
        if (!md5.equals(u.pwd)) {
            throw fail(10401, "原密码错误");
        }
    }

    private static void payPwd(User u, String md5) throws Fail {
        if (u.payPwd == null) {
            throw fail(10101, "请先设置支付密码");
        }
        if (!u.payPwd.equals(md5)) {
            throw fail(10102, "支付密码错误");
        }
    }

    /** Each request's variate is used once (a resent payment is refused). */
    private static void once(Req r) throws Fail {
        if (!variates.add(r.need("variate"))) {
            throw fail(10104, "请勿重复提交");
        }
    }

    private static Object complain(StubServer s, Req r, boolean group) throws Fail {
        User u = r.userById("yxuserid");
        String sign = AESUtils.md5("yxuserid=" + u.id + "&type=" + r.need("type") + "&content=" + r.need("content")
                + "&key=" + StubServer.SIGN_KEY);
        if (!sign.equals(r.get("sign")) || !u.accid.equals(r.get(group ? "accid" : "my_accid"))) {
            throw fail(403, "签名错误");
        }
        String target = r.need(group ? "tid" : "user_accid");
        if (group ? !teams.containsKey(target) : s.users.get(target) == null) {
            throw fail(404, group ? "群不存在" : "用户不存在");
        }
        complaints.add(new Complaint(u.accid, target, group, r.get("type"), r.get("content"), new LinkedHashMap<>(r.files)));
        return null;
    }

    /** Moves cents into (or out of, negative) u's change or cloud wallet; change-wallet moves are billed. */
    private static void pay(User u, boolean yun, long cents, String name, String oppo) {
        if (yun) {
            u.yunBalance = (Math.round(u.yunBalance * 100) + cents) / 100.0;
        } else {
            u.balance = (Math.round(u.balance * 100) + cents) / 100.0;
            bill(u, name, cents / 100.0, oppo);
        }
    }

    private static Object send(StubServer s, Req r, String kind, boolean yun) throws Fail {
        User u = self(r, "id");
        boolean share = kind.equals("share"), ordinary = kind.equals("ordinary");
        String to = share ? null : r.need(ordinary ? "accid" : "toaccid"), tid = ordinary ? null : r.need("tid");
        List<String> signed = new ArrayList<>(List.of("id", "money", "note", "variate", share ? "num" : ordinary ? "accid" : "toaccid"));
        if (!ordinary) {
            signed.add("tid");
        }
        r.checkSigns(u, true, signed.toArray(new String[0]));
        once(r);
        if (AccountApi.limit("yxswitch", (yun ? "yun_" : "") + kind + "_red_switch") != 1) {
            throw fail(10105, "红包功能暂未开放");
        }
        int num = share ? Integer.parseInt(r.need("num")) : 1;
        long cents = Math.round(r.money("money") * 100);
        if (num < 1 || num > AccountApi.limit("redconfig", "sharered_num_max")) {
            throw fail(10106, "红包个数超出限制");
        }
        if (cents < num * Math.round(AccountApi.limit("redconfig", "redpackage_fee_min") * 100)
                || cents > AccountApi.limit("redconfig", (share ? "sharered" : kind + "red") + "_fee_max") * 100) {
            throw fail(10107, "红包金额超出限制");
        }
        if (ordinary ? s.users.get(to) == null || to.equals(u.accid) : !member(tid, u.accid) || to != null && !member(tid, to)) {
            throw fail(10108, ordinary ? "用户不存在" : "不是群成员");
        }
        if (cents > Math.round((yun ? u.yunBalance : u.balance) * 100)) {
            throw fail(10103, "余额不足");
        }
        Red red = new Red(kind, yun, u.accid, to, tid, r.get("note"), num, cents);
        reds.put(red.info, red);
        pay(u, yun, -cents, "发红包", to == null ? null : name(s, to));
        return red.info;
    }

    /** The packet named by red_info for u: right kind and wallet, u a party (one-to-one) or a member (group). */
    private static Red red(Req r, User u, String kind, boolean yun) throws Fail {
        Red red = reds.get(URLDecoder.decode(r.need("red_info"), StandardCharsets.UTF_8));
        if (red == null || !red.kind.equals(kind) || red.yun != yun) {
            throw fail(404, "红包不存在");
        }
        if (red.tid == null ? !u.accid.equals(red.to) && !u.accid.equals(red.from)
                : !red.tid.equals(r.get("tid")) || !member(red.tid, u.accid)) {
            throw fail(403, "无权查看该红包");
        }
        return red;
    }

    /**
     * The packet's state for u, in the codes the cloud-wallet transfers use: RECEIVE once u took a
     * share (or the one-to-one packet was taken), UNRECEIVE while it can be taken, NONE when a
     * share packet ran out before u took one, EXPIRE after DAY (the rest goes back to the sender once).
     */
    private static RedPacketStatus state(StubServer s, Red red, User u) {
        if (red.grabs.containsKey(u.accid) || red.to != null && red.rest == 0) {
            return RECEIVE;
        }
        if (red.rest > 0 && System.currentTimeMillis() - red.created > DAY) {
            User from = s.users.get(red.from);
            if (!red.refunded && from != null) {
                pay(from, red.yun, red.rest, "红包退款", null);
            }
            red.refunded = true;
            return EXPIRE;
        }
        return red.rest > 0 ? UNRECEIVE : NONE;
    }

    private static String msg(RedPacketStatus st) {
        return st == RECEIVE ? "红包已领取" : st == EXPIRE ? "红包已过期" : st == NONE ? "红包已领完" : "红包未领取";
    }

    /** Status answers carry the state as their code and the packet's detail as resultData. */
    private static Object status(StubServer s, Req r, String kind, boolean yun) throws Fail {
        User u = self(r, "id");
        Red red = red(r, u, kind, yun);
        RedPacketStatus st = state(s, red, u);
        Fail f = fail(st.code, msg(st));
        f.data = detail(s, red);
        throw f;
    }

    private static Object receive(StubServer s, Req r, String kind, boolean yun) throws Fail {
        User u = self(r, "id");
        Red red = red(r, u, kind, yun);
        if (!red.from.equals(r.need("accid")) || red.to != null && !red.to.equals(u.accid)) {
            throw fail(10139, "只有收款人可以领取");
        }
        RedPacketStatus st = state(s, red, u);
        if (st != UNRECEIVE) {
            throw fail(st.code, msg(st));
        }
        int left = red.num - red.grabs.size();
        long upper = Math.min(red.rest - (left - 1), 2 * red.rest / left);
        long take = left == 1 ? red.rest : upper <= 1 ? 1 : 1 + (long) (random.nextDouble() * upper);
        red.grabs.put(u.accid, new long[]{take, System.currentTimeMillis()});
        red.rest -= take;
        pay(u, yun, take, "领取红包", name(s, red.from));
        return take / 100.0;
    }

    /** Sender, note, amounts, times and who took what. */
    private static Map<String, Object> detail(StubServer s, Red red) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        String end = null;
        for (Map.Entry<String, long[]> g : red.grabs.entrySet()) {
            end = time(g.getValue()[1]);
            list.add(Map.of("accid", g.getKey(), "name", name(s, g.getKey()), "money", g.getValue()[0] / 100.0, "time", end));
        }
        m.put("accid", red.from);
        m.put("name", name(s, red.from));
        m.put("note", red.note);
        m.put("money", red.total / 100.0);
        m.put("totalfee", red.total / 100.0);
        m.put("num", red.num);
        m.put("restNum", red.num - red.grabs.size());
        m.put("restMoney", red.rest / 100.0);
        m.put("createtime", time(red.created));
        m.put("endtime", end);
        m.put("list", list);
        return m;
    }

    private static String name(StubServer s, String accid) {
        User u = s.users.get(accid);
        return u == null ? "" : u.name;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** True when version a is newer than b (dotted numbers). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
