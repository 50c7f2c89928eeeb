/*
 * Runs HttpClient calls end to end against the StubServer with a logged-in user and checks both
 * the callback result and the state the server keeps in StubServer and MiscApi objects. Users come
 * from user(), whose login and pay passwords follow fixed rules, and as() switches the session by
 * logging in again through the login screen. call() starts one request with a fresh Answer and
 * pumps the main looper until it completes, so requests reach the server strictly one after
 * another.
 */
package com.quavilio.anpin.backend;

import static com.cyrenix.project_base.http.bean.RedPacketStatus.EXPIRE;
import static com.cyrenix.project_base.http.bean.RedPacketStatus.NONE;
import static com.cyrenix.project_base.http.bean.RedPacketStatus.RECEIVE;
import static com.cyrenix.project_base.http.bean.RedPacketStatus.UNRECEIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.PhoneContact;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.RealAuthRequest;
import com.cyrenix.project_base.utils.AESUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.MiscApi;
import com.quavilio.anpin.stubserver.StubServer.User;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** F1: the remaining HttpClient calls, made by a logged-in user as the program makes them. */
public class BackendCallsTest extends AppTestBase {

    /** resultData (or the error msg) and the code. */
    static final class Answer extends HttpCallBack<String> {
        /**
         * Holds resultData on success or the exception message on error, so a test has to check
         * code to know which it is.
         */
        String data;
        int code;
        /**
         * Volatile because call() polls it from waitFor's loop.
         */
        volatile boolean done;

        @Override
        public void onSuccess(String d, int c) {
            data = d;
            code = c;
            done = true;
        }

        @Override
        public void onError(Call call, Exception e, int c) {
            data = e.getMessage();
            code = c;
            done = true;
        }

        /**
         * Parses data as a JSON object; an error message that is not JSON makes it throw.
         */
        JsonObject json() {
            return JsonParser.parseString(data).getAsJsonObject();
        }
    }

    /**
     * Captured once when the class loads; the base-URL test compares it with instances fetched
     * after setUrl.
     */
    private static final HttpClient HTTP = HttpClient.getInstance();

    private static Answer call(Consumer<Answer> c) {
        Answer a = new Answer();
        c.accept(a);
        waitFor(() -> a.done);
        return a;
    }

    private static User user(String phone, String name) {
        // The login password is "pw" plus the phone, so as() can log in knowing only the user.
        User u = account(phone, "pw" + phone, name);
        // Pay password 123456, salted the way the server stores it; the sends and verifyPayPwd
        // below pass the plain "123456".
        u.payPwd = AESUtils.md5("123456" + u.salt);
        return u;
    }

    private static void as(User u) {
        login(u.phone, "pw" + u.phone);
    }

    private static String group(User... members) {
        List<String> ids = Arrays.stream(members).map(m -> m.accid).toList();
        // The logged-in caller becomes owner; tid is read from the JSON in resultData.
        return call(a -> HTTP.createGroup("群", null, ids, "Ann", a)).json().get("tid").getAsString();
    }

    @Test
    public void groupsCreateTransferAndDismiss() {
        User ann = user("13800000001", "Ann"), bob = user("13800000002", "Bob"), cat = user("13800000003", "Cat");
        as(ann);
        String tid = group(bob, cat);
        MiscApi.Team t = MiscApi.teams.get(tid);
        assertEquals(ann.accid, t.owner);
        // Members are listed owner first, then in the order passed.
        assertEquals(List.of(ann.accid, bob.accid, cat.accid), List.copyOf(t.members));

        assertEquals(200, call(a -> HTTP.transferTeam(tid, ann.accid, bob.accid, a)).code);
        assertEquals(bob.accid, t.owner);
        // Transfer moves ownership only; the old owner stays a member.
        assertTrue(t.members.contains(ann.accid));

        as(bob);
        // Removal by the new owner dismisses the team, so it leaves MiscApi.teams.
        assertEquals(200, call(a -> HTTP.removeTeam(tid, bob.accid, a)).code);
        assertFalse(MiscApi.teams.containsKey(tid));
    }

    @Test
    public void friendSearchByPhoneAndContactsHonourTheSearchSwitches() {
        User ann = user("13800000001", "Ann"), bob = user("13800000002", "Bob"), cat = user("13800000003", "Cat");
        as(bob);
        call(a -> HTTP.allowPhone(false, a));
        call(a -> HTTP.allowYx(true, a));
        assertEquals(1, bob.phoneSearch);
        // The stored flag is inverted: turning phone search off stores 1, turning number search on
        // stores 0.
        assertEquals(0, bob.yxnoSearch);

        as(ann);
        // bob is found by number since that search is still on; cat's phone search was left
        // untouched and the lookup by phone succeeds.
        assertEquals(bob.accid, call(a -> HTTP.addFriend(bob.yxNo, a)).data);
        assertEquals(cat.accid, call(a -> HTTP.addFriend(cat.phone, a)).data);
        List<PhoneContact> book = Arrays.stream(new String[]{bob.phone, cat.phone, "13999999999"}).map(p -> {
            PhoneContact c = new PhoneContact();
            c.phone = p;
            return c;
        }).toList();
        var found = JsonParser.parseString(call(a -> HTTP.phoneContacts(book, a)).data).getAsJsonArray();
        assertEquals(1, found.size());
        // Of the three numbers, bob's is hidden by his switch and the last has no account, so only
        // cat comes back.
        assertEquals(cat.accid, found.get(0).getAsJsonObject().get("accid").getAsString());
    }

    @Test
    public void reportsReachTheServerWithTheirImages() throws Exception {
        User ann = user("13800000001", "Ann"), bob = user("13800000002", "Bob");
        as(ann);
        String tid = group(bob);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File img1 = new File(dir, "a.png"), img2 = new File(dir, "b.png");
        Files.write(img1.toPath(), new byte[]{1, 2, 3});
        Files.write(img2.toPath(), new byte[]{4, 5});

        // Type 1 is sent for a person and 2 for a group; the server records the type as a string.
        assertEquals(200, call(a -> HTTP.reportPerson(1, "骚扰信息", bob.accid, List.of(img1, img2), a)).code);
        assertEquals(200, call(a -> HTTP.reportGroup(2, "诈骗", tid, List.of(img2), a)).code);
        MiscApi.Complaint c = MiscApi.complaints.get(0), g = MiscApi.complaints.get(1);
        assertEquals(List.of(ann.accid, bob.accid, "骚扰信息", "1"), List.of(c.from(), c.target(), c.content(), c.type()));
        // Uploaded bytes are kept per file name, so the exact file contents can be compared.
        assertArrayEquals(new byte[]{1, 2, 3}, c.files().get("a.png"));
        assertTrue(c.files().size() == 2 && g.group() && g.target().equals(tid) && g.files().containsKey("b.png"));
        assertEquals(2, MiscApi.complaints.size());
    }

    @Test
    public void changeWalletRedPacketsMoveMoneyOnceAndReportTheirState() {
        User ann = user("13800000001", "Ann"), bob = user("13800000002", "Bob"), cat = user("13800000003", "Cat");
        // Money trace: sends of 10, 5 and 3 leave 82 of the 100 balance, and the yun packet of 4
        // takes yunBalance from 20 to 16.
        ann.balance = 100;
        ann.yunBalance = 20;
        as(ann);
        String tid = group(bob, cat);
        String share = call(a -> HTTP.sendShareRed(10.0, 2, "恭喜", tid, "123456", a)).data;
        String p2p = call(a -> HTTP.sendP2pRed(5.0, bob.accid, "hi", "123456", a)).data;
        String excl = call(a -> HTTP.sendPersonnalRed(3.0, cat.accid, "给你", tid, "123456", a)).data;
        String yun = call(a -> HTTP.sendShareYunRed(4.0, 1, "云", tid, "123456", a)).data;
        assertEquals(82.0, ann.balance, 0);
        assertEquals(16.0, ann.yunBalance, 0);
        assertEquals(UNRECEIVE.code, call(a -> HTTP.getShareRedStatus(tid, share, a)).code);

        as(bob);
        double got = Double.parseDouble(call(a -> HTTP.getShareRed(ann.accid, tid, share, a)).data);
        // Two shares of 10: the first grab lies in 0.01..9.99, so the second share gets at least
        // 0.01.
        assertTrue(got >= 0.01 && got <= 9.99);
        // A second grab by the same user answers with the RECEIVE status code instead of paying
        // again.
        assertEquals(RECEIVE.code, call(a -> HTTP.getShareRed(ann.accid, tid, share, a)).code);
        assertEquals(200, call(a -> HTTP.getP2pRed(ann.accid, p2p, a)).code);
        assertEquals(RECEIVE.code, call(a -> HTTP.getP2pRedStatus(p2p, a)).code);
        assertEquals(200, call(a -> HTTP.getShareYunRed(ann.accid, tid, yun, a)).code);
        assertEquals(RECEIVE.code, call(a -> HTTP.getShareYunRedStatus(tid, yun, a)).code);
        assertEquals(4.0, call(a -> HTTP.getShareYunRedDetail(tid, yun, a)).json().get("totalfee").getAsDouble(), 0);
        // bob holds his share plus the 5 of the p2p packet; the tolerance absorbs double rounding.
        assertEquals(got + 5, bob.balance, 1e-9);
        assertEquals(4.0, bob.yunBalance, 0);

        as(cat);
        assertEquals(UNRECEIVE.code, call(a -> HTTP.getPersonnalRedStatus(tid, excl, a)).code);
        assertEquals(200, call(a -> HTTP.getPersonnalRed(ann.accid, tid, excl, a)).code);
        assertEquals(200, call(a -> HTTP.getShareRed(ann.accid, tid, share, a)).code);
        // cat holds the 3 of the personal packet plus the rest of the 10, that is 13 - got.
        assertEquals(13.0 - got, cat.balance, 1e-9);
        JsonObject detail = call(a -> HTTP.getShareRedDetail(tid, share, a)).json();
        assertEquals(0, detail.get("restNum").getAsInt());
        // bob grabbed first, so he heads the list.
        assertEquals("Bob", detail.getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());

        as(ann);
        // With every share taken, the sender's status query returns NONE.
        assertEquals(NONE.code, call(a -> HTTP.getShareRedStatus(tid, share, a)).code);
        String old = call(a -> HTTP.sendShareRed(6.0, 3, "旧", tid, "123456", a)).data;
        // Moves the creation time back one unit past MiscApi.DAY, so the packet counts as older
        // than a day.
        MiscApi.reds.get(old).created -= MiscApi.DAY + 1;
        assertEquals(EXPIRE.code, call(a -> HTTP.getShareRedStatus(tid, old, a)).code);
        // The 6 came back once the packet expired, so the balance is 82 again (76 right after
        // sending).
        assertEquals(82.0, ann.balance, 0);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject bills = call(a -> HTTP.reqMybill(today, 1, a)).json();
        assertEquals(5, bills.get("totalNum").getAsInt());
        JsonObject last = bills.getAsJsonArray("dataList").get(0).getAsJsonObject();
        // The first entry is that refund: flag 01, amount 6.00, balance after 82.00.
        assertEquals(List.of("红包退款", "01", "6.00", "82.00"), List.of(last.get("transName").getAsString(),
                last.get("ioFlag").getAsString(), last.get("actAmt").getAsString(), last.get("actBalAft").getAsString()));
    }

    @Test
    public void walletSettingsAlipayRechargeAndBinding() {
        User ann = user("13800000001", "Ann");
        as(ann);
        AccountApi.config.get("payconfig").put("withdraw_min", 20.0);
        assertEquals(20.0, call(a -> HTTP.reqPayConfig(a)).json().get("withdraw_min").getAsDouble(), 0);
        // a new base URL reaches the client made after it
        String base = HTTP.getUrl();
        // A path under which the server does not answer with success; finally restores the old
        // base so later calls and tests reach the server again.
        HTTP.setUrl(server.url() + "/moved");
        try {
            assertTrue(call(a -> HttpClient.getInstance().reqPayConfig(a)).code != 200);
        } finally {
            HTTP.setUrl(base);
        }
        assertEquals(200, call(a -> HttpClient.getInstance().reqPayConfig(a)).code);
        assertEquals(1, call(a -> HTTP.getRedSet(a)).json().get("share_red_switch").getAsInt());

        // Ordered while cardPaid is still false, so this order stays unpaid and the 50 is never
        // credited; the balance of 30 comes from the paid order alone.
        String unpaid = call(a -> HTTP.reqAlipayInfo(50.0, a)).json().get("tradeno").getAsString();
        server.cardPaid = true;
        JsonObject order = call(a -> HTTP.reqAlipayInfo(30.0, a)).json();
        assertTrue(order.get("orderInfo").getAsString().contains(order.get("tradeno").getAsString()));
        assertFalse(MiscApi.aliOrders.get(unpaid).paid());
        assertTrue(MiscApi.aliOrders.get(order.get("tradeno").getAsString()).paid());
        assertEquals(30.0, ann.balance, 0);

        String auth = call(a -> HTTP.aliAuth(a)).data;
        // Pulls the hex target_id out of the auth string; if the pattern does not match,
        // replaceAll returns the whole string unchanged.
        String target = auth.replaceAll(".*target_id=([0-9a-f]+).*", "$1");
        assertEquals(200, call(a -> HTTP.aliBind(target, a)).code);
        assertEquals(1, ann.isBindingAli);
    }

    @Test
    public void loginAndPayPasswordsCheckChangeAndForget() {
        User ann = user("13800000001", "Ann");
        as(ann);
        assertEquals(200, call(a -> HTTP.checkPwd("pw13800000001", a)).code);
        assertEquals(200, call(a -> HTTP.changePwd("pw13800000001", "newpw1", a)).code);
        // Login passwords are stored as a plain MD5, pay passwords as MD5 of password plus salt.
        assertEquals(AESUtils.md5("newpw1"), ann.pwd);

        assertEquals(200, call(a -> HTTP.verifyPayPwd("123456", a)).code);
        assertEquals(200, call(a -> HTTP.changePayPwd("123456", "222222", a)).code);
        assertEquals(AESUtils.md5("222222" + ann.salt), ann.payPwd);

        call(a -> HTTP.getVerifyCode(ann.phone, VerifyCodeType.FORGET_PAY_PWD, a));
        // The code is looked up by phone and by the busitype value as a string.
        String code = server.code(ann.phone, String.valueOf(VerifyCodeType.FORGET_PAY_PWD.getValue()));
        // Checking the code yields a message id, which forgetPayPwd takes instead of the old pay
        // password.
        String msgId = call(a -> HTTP.checkVerifyCode(ann.phone, code, VerifyCodeType.FORGET_PAY_PWD, a)).data;
        assertEquals(200, call(a -> HTTP.forgetPayPwd(msgId, "333333", a)).code);
        assertEquals(AESUtils.md5("333333" + ann.salt), ann.payPwd);
    }

    @Test
    public void versionCheckAndApkDownload() throws Exception {
        as(user("13800000001", "Ann"));
        JsonObject v = call(a -> HTTP.checkUpdate(a)).json();
        assertEquals(1, v.get("is_update").getAsInt());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File[] saved = new File[1];
        // Saves into the app's cache dir as new.apk; onResponse fills saved, which waitFor
        // watches.
        HTTP.downloadApk(v.get("url").getAsString(), new FileCallBack(dir.getPath(), "new.apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(File f, int id) {
                saved[0] = f;
            }
        });
        waitFor(() -> saved[0] != null);
        assertArrayEquals(MiscApi.apk, Files.readAllBytes(saved[0].toPath()));
        MiscApi.version = "1.0.0";
        assertEquals(0, call(a -> HTTP.checkUpdate(a)).json().get("is_update").getAsInt());
    }

    @Test
    public void unsubscribeWithTheSmsCode() {
        User ann = user("13800000001", "Ann");
        as(ann);
        RealAuthRequest req = new RealAuthRequest();
        req.yxuserid = String.valueOf(ann.id);
        req.phone = ann.phone;
        // The first step only sends the SMS code; confirmUnsubscribe needs it in req.message and
        // then removes the user, keyed by accid.
        assertEquals(200, call(a -> HTTP.unsubscribe(req, a)).code);
        req.message = server.code(ann.phone, MiscApi.UNSUBSCRIBE);
        assertEquals(200, call(a -> HTTP.confirmUnsubscribe(req, a)).code);
        assertNull(server.users.get(ann.accid));
    }
}
