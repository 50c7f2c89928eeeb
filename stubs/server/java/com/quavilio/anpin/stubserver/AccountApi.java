/*
 * Registers the account handlers on a StubServer, and onReset clears their state, adds the
 * customer-service account again and rebuilds the config maps that limit() reads. SMS flows use
 * sendCode and checkCode; checkVerifyCode returns a one-use msgid that useMsgId later consumes,
 * for password resets here and for forgetPayPwd in MiscApi. checkPhone records an openid in
 * pendingBind for a phone that already has an account, so a later getVerifyCode and register for
 * that phone bind the openid instead of failing. Login stores the device token only when the
 * account has none, and answers NEW_DEVICE for other tokens until ValidateMsgToLogin adds the
 * device after an SMS check.
 */
package com.quavilio.anpin.stubserver;

import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.utils.AESUtils;
import com.quavilio.anpin.stubserver.StubServer.Fail;
import com.quavilio.anpin.stubserver.StubServer.User;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.quavilio.anpin.stubserver.StubServer.fail;

/** Stand-in server part: accounts: SMS codes, register, login (device check), WeChat login and binding, password reset, profile edits, app config. */
public final class AccountApi {

    /** searchConfig's answer: "yxswitch", "redconfig", "payconfig" maps; tests may change values, reset() restores them. */
    public static final Map<String, Map<String, Object>> config = new LinkedHashMap<>();
    /** The seeded customer-service account (every login's serviceList). */
    public static String serviceAccid;
    /** checkVerifyCode's msg ids -> "phone/busitype"; used once (useMsgId). */
    static final Map<String, String> msgIds = new HashMap<>();
    /** Phone -> openid that checkPhone found an account for: registering then binds the openid to it. */
    private static final Map<String, String> pendingBind = new HashMap<>();

    private AccountApi() {
    }

    /** A config number, e.g. limit("payconfig", "withdraw_min"). */
    public static double limit(String section, String key) {
        return ((Number) config.get(section).get(key)).doubleValue();
    }

    /** Fail 10203 unless msgid came from checkVerifyCode for this phone and purpose; the id is used up. */
    static void useMsgId(String msgid, String phone, VerifyCodeType type) throws Fail {
        if (!(phone + "/" + bt(type)).equals(msgIds.remove(msgid))) {
            throw fail(10203, "验证已失效,请重新获取验证码");
        }
    }

    /** The login answer (YxUserInfo's JSON). */
    static Map<String, Object> loginAnswer(User u) {
        Map<String, Object> y = new LinkedHashMap<>();
        y.put("id", u.id);
        y.put("accid", u.accid);
        y.put("token", u.token);
        y.put("salt", u.salt);
        y.put("phone", u.phone);
        y.put("name", u.name);
        y.put("setPayPwd", u.payPwd != null);
        y.put("isOpenAccount", u.isOpenAccount);
        y.put("isBindingAli", u.isBindingAli);
        y.put("alinickname", u.aliNickname);
        y.put("wxOpenid", u.wxOpenid);
        y.put("encryptAccid", AESUtils.encryptTradeInfo(u.accid, StubServer.SECRET_KEY).get("data"));
        y.put("address_book_status", "0");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("yxuser", y);
        a.put("serviceList", Collections.singletonList(serviceAccid));
        a.put("assistantList", Collections.emptyList());
        return a;
    }

    static void register(StubServer s) {
        s.onReset(() -> {
            msgIds.clear();
            pendingBind.clear();
            serviceAccid = s.addUser(null, "安品客服", AESUtils.md5("service")).accid;
            config.clear();
            config.put("yxswitch", map("id", 1, "createtime", "2020-01-01 00:00:00", "updatetime", "2020-01-01 00:00:00",
                    "alipayswitch", 1, "wxpayswitch", 1, "bankpayswitch", 1, "aliwithdrawswitch", 1, "wxwithdrawswitch", 1,
                    "bankwithdrawswitch", 1, "withautoswitch", 1, "checktokenswitch", 1, "findswitch", 1,
                    "ordinary_red_switch", 1, "exclusive_red_switch", 1, "share_red_switch", 1, "yun_share_red_switch", 1,
                    "yun_ordinary_red_switch", 1, "register_msg_switch", 1));
            config.put("redconfig", map("ordinaryred_fee_max", 200, "exclusivered_fee_max", 200, "sharered_fee_max", 999,
                    "sharered_num_max", 50, "redpackage_fee_min", 0.01, "transfer_fee_min", 0.01, "transfer_fee_max", 200.0));
            config.put("payconfig", map("withdraw_min", 10.0, "withdraw_max", 5000.0, "withdraw_day_max", 10000.0,
                    "ali_count_max", 3, "card_count_max", 3, "ali_day_max", 10000, "card_day_max", 10000,
                    "ali_day_withdraw_max", 10000.0, "card_day_withdraw_max", 10000.0, "card_day_withdraw_maxcount", 3,
                    "ali_rate", 0.006, "card_rate", 0.001, "ali_tax", 0.0, "card_tax", 0.0, "ali_base_tax", 2.0,
                    "card_base_tax", 1, "ali_recharge_max", 5000, "card_recharge_max", 5000,
                    "card_tran_rate", 0.001, "card_tran_tax", 0.01));
        });

        s.api("/apis/msg/getVerifyCode", r -> {
            String phone = r.need("phone"), type = r.need("busitype");
            // register-like codes go to new phones (or one checkPhone matched for binding), the others to accounts
            boolean fresh = type.equals(bt(VerifyCodeType.REGISTER)) || type.equals(bt(VerifyCodeType.WX_BIND));
            User u = fresh ? s.byPhone(phone) : byLogin(s, phone);
            boolean has = u != null;
            if (fresh && has && !pendingBind.containsKey(phone)) {
                throw fail(10201, "该手机号已注册");
            }
            if (!fresh && !has) {
                throw fail(10202, "该手机号未注册");
            }
            s.sendCode(has ? u.phone : phone, type);
            return null;
        });
        s.api("/apis/msg/checkVerifyCode", r -> {
            String phone = r.need("phone"), type = r.need("busitype");
            s.checkCode(phone, type, r.need("message"));
            String id = AESUtils.md5(phone + type + System.nanoTime());
            msgIds.put(id, phone + "/" + type);
            return id;
        });
        s.api("/apis/user/register", r -> {
            String phone = r.need("phone"), openid = r.get("wx_openid");
            s.checkCode(phone, bt(VerifyCodeType.REGISTER), r.need("message"));
            User u = s.byPhone(phone);
            if (u == null) {
                u = s.addUser(phone, r.need("name"), r.need("pwd"));
                u.devices.add(r.get("deviceToken"));
            } else if (openid == null || !openid.equals(pendingBind.get(phone))) {
                throw fail(10201, "该手机号已注册");
            }
            if (openid != null) {
                u.wxOpenid = openid;
                pendingBind.remove(phone);
            }
            return null;
        });
        s.api("/apis/user/login", r -> {
            String account = r.need("login_account");
            User u = byLogin(s, account);
            if (u == null || !r.need("pwd").equals(u.pwd)) {
                throw fail(10400, "账号或密码错误");
            }
            String device = r.get("deviceToken");
            if (!u.devices.isEmpty() && !u.devices.contains(device)) {
                throw fail(StubServer.NEW_DEVICE, "您在新设备上登录,请验证手机号");
            }
            if (u.devices.isEmpty()) {
                u.devices.add(device);
            }
            return loginAnswer(u);
        });
        s.api("/apis/user/ValidateMsgToLogin", r -> {
            User u = account(s, r.need("phone"));
            s.checkCode(u.phone, bt(VerifyCodeType.CHANGE_DEVICE), r.need("message"));
            u.devices.add(r.get("deviceToken"));
            return loginAnswer(u);
        });
        s.api("/apis/user/resetLoginPwd", r -> {
            String phone = r.need("phone");
            useMsgId(r.need("msgid"), phone, VerifyCodeType.RESET_PWD);
            account(s, phone).pwd = r.need("pwd");
            return null;
        });
        s.api("/apis/user/wxLogin", r -> {
            String openid = r.need("wx_openid");
            for (User u : s.users.values()) {
                if (openid.equals(u.wxOpenid)) {
                    return loginAnswer(u);
                }
            }
            throw fail(StubServer.WX_NOT_BOUND, "请先绑定手机号");
        });
        s.api("/apis/user/checkPhone", r -> {
            String openid = r.need("wx_openid"), phone = r.need("phone");
            if (s.byPhone(phone) == null) {
                throw fail(StubServer.NO_ACCOUNT, "该手机号未注册");
            }
            pendingBind.put(phone, openid);
            throw fail(StubServer.HAS_ACCOUNT, "该手机号已注册");
        });
        s.api("/apis/user/wxRegisterAndLogin", r -> {
            String openid = r.need("wx_openid"), phone = r.need("phone");
            s.checkCode(phone, bt(VerifyCodeType.WX_BIND), r.need("msg"));
            if (s.byPhone(phone) != null) {
                throw fail(10201, "该手机号已注册");
            }
            User u = s.addUser(phone, phone, null);
            u.wxOpenid = openid;
            u.devices.add(r.get("deviceToken"));
            return loginAnswer(u);
        });
        s.api("/apis/user/updateUserinfo", r -> {
            User u = r.user();
            if (r.get("name") != null) {
                u.name = r.get("name");
            }
            if (r.get("sex") != null) {
                u.sex = Integer.parseInt(r.get("sex"));
            }
            if (r.get("icon") != null) {
                u.icon = URLDecoder.decode(r.get("icon"), StandardCharsets.UTF_8);
            }
            ImApi.userChanged(s, u);
            return null;
        });
        s.api("/apis/user/createYxNo", r -> {
            User u = r.user();
            String no = r.need("yx_no");
            if (no.length() < 6) {
                throw fail(400, "安品号至少6位");
            }
            for (User x : s.users.values()) {
                if (x != u && no.equals(x.yxNo)) {
                    throw fail(10501, "该安品号已被使用");
                }
            }
            u.yxNo = no;
            ImApi.userChanged(s, u);
            return null;
        });
        s.api("/apis/user/searchConfig", r -> config);
    }

    private static User account(StubServer s, String phone) throws Fail {
        User u = byLogin(s, phone);
        if (u == null) {
            throw fail(10202, "该手机号未注册");
        }
        return u;
    }

    /** The account whose phone or 安品号 this is, or null. */
    private static User byLogin(StubServer s, String login) {
        User u = s.byPhone(login);
        for (User x : s.users.values()) {
            if (u == null && login.equals(x.yxNo)) {
                u = x;
            }
        }
        return u;
    }

    /** The busitype the app sends for this purpose. */
    private static String bt(VerifyCodeType type) {
        return String.valueOf(type.getValue());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
