/*
 * Sends the app's backend calls through OkHttpUtils, one method per endpoint, all reached through
 * the lazily created singleton from getInstance. Most methods read the current user from
 * AppClient.getYxuser() and return without sending anything, and without calling the callback,
 * when it is null. Otherwise they join key=value pairs with '&', pass the string through
 * AESUtils.encryptTradeInfo with SECRET_KEY, and post the result as form parameters with a version
 * header. Payment methods first compute md5 signatures: sign over the sorted data pairs plus the
 * user's salt, and sign2 over the same pairs plus the salted pay-password hash. The two report
 * methods instead post a plain multipart form signed with SIGN_KEY, and downloadApk is a bare GET.
 */
package com.cyrenix.project_base.http;

import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.http.bean.PhoneContact;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.AliPayRequest;
import com.cyrenix.project_base.http.request.BankRequest;
import com.cyrenix.project_base.http.request.NewBornPayBindCardRequest;
import com.cyrenix.project_base.http.request.NewBornPayOrderRequest;
import com.cyrenix.project_base.http.request.NewBornPayOrderVerifyRequest;
import com.cyrenix.project_base.http.request.NewBornPayUnbindRequest;
import com.cyrenix.project_base.http.request.RealAuthRequest;
import com.cyrenix.project_base.http.request.RealNameAuthRequest;
import com.cyrenix.project_base.http.request.WXRequest;
import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.utils.APKVersionCodeUtils;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.SystemUtil;
import com.cyrenix.project_base.utils.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no per-call state: every method builds its own parameter string, and the only shared state
 * is the static base url and the singleton reference, so the endpoint fields below are fixed for
 * the life of an instance.
 */
public class HttpClient {

    /**
     * Base address that every endpoint field copies in its initializer when an instance is built,
     * so a new value reaches only instances constructed afterwards; downloadApk's own url
     * parameter shadows this field.
     */
    public static String url = "https://api.backend.example/app";
    //接口参数加密密钥
    private static final String SECRET_KEY = "YOUR_AES_KEY_16B";
    //举报签名密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    //请求地址
    private String register_url = url + "/apis/user/register";
    /**
     * Endpoint fields are per instance and are used directly by the methods; a few are shared,
     * e.g. change_user_info_url serves both changeBaseInfo and changeNameIcon, and both
     * unBindAliPay overloads post to the same address.
     */
    private String login_url = url + "/apis/user/login";
    private String verify_code_url = url + "/apis/msg/getVerifyCode";
    private String search_friend_url = url + "/apis/friend/searchAccidToPhone";
    private String change_yx_num_url = url + "/apis/user/createYxNo";
    private String change_user_info_url = url + "/apis/user/updateUserinfo";
    private String create_group_url = url + "/apis/team/create";
    private String transfer_group_url = url + "/apis/team/changeOwner";
    private String transfer_remove_url = url + "/apis/team/remove";
    private String allow_phone_url = url + "/apis/user/updatePhoneSearchStatus";
    private String allow_yixin_url = url + "/apis/user/updateYxNoSearchStatus";
    private String reset_pwd_url = url + "/apis/user/resetLoginPwd";
    private String check_verify_url = url + "/apis/msg/checkVerifyCode";
    private String feedback_url = url + "/apis/feedback/save";
    private String check_pwd_url = url + "/apis/user/checkOldLoginPwd";
    private String change_pwd_url = url + "/apis/user/modifyLoginPwd";
    private String pay_pwd_url = url + "/apis/user/createPayPwd";
    private String balance_url = url + "/apis/pay/showBalance";
    /**
     * Most fields with yun in the name point under /apis/sdWallet or /apis/xsWallet rather than
     * /apis/red or /apis/pay; their methods largely mirror the plain twins, though the transfer
     * ones rename id and accid to fromUserId and toAccid.
     */
    private String balance_yun_url = url + "/apis/sdWallet/showBalance";
    private String send_share_red_url = url + "/apis/red/sendShareRed";
    private String send_share_yun_red_url = url + "/apis/xsWallet/sendShareRed";
    private String get_share_red_url = url + "/apis/red/recShareRed";
    private String get_share_yun_red_url = url + "/apis/xsWallet/recShareRed";
    private String share_red_status_url = url + "/apis/red/getShareRedstatus";
    private String share_yun_red_status_url = url + "/apis/xsWallet/getShareRedstatus";
    private String share_red_detail = url + "/apis/red/getShareRedInfo";
    private String share_yun_red_detail = url + "/apis/xsWallet/getShareRedInfo";
    private String red_switch_url = url + "/apis/user/searchYxswitch";
    private String send_p2p_redpacket_url = url + "/apis/red/sendOrdinaryRed";
    private String send_yun_p2p_redpacket_url = url + "/apis/sdWallet/sendYunTransfer";
    private String get_p2p_redpacket_url = url + "/apis/red/recOrdinaryRed";
    private String get_p2p_yun_redpacket_url = url + "/apis/xsWallet/recOrdinaryRed";
    private String p2p_redpacket_status_url = url + "/apis/red/getOrdinaryRedstatus";
    private String p2p_yun_redpacket_status_url = url + "/apis/sdWallet/getOrdinaryRedstatus";
    private String send_personal_red_url = url + "/apis/red/sendExclusiveRed";
    private String send_personal_yun_red_url = url + "/apis/sdWallet/sendYunGroupTransfer";
    private String personal_red_status_url = url + "/apis/red/getExclusiveRedStatus";
    private String personal_yun_red_status_url = url + "/apis/xsWallet/getExclusiveRedStatus";
    private String get_personal_red_url = url + "/apis/red/getExclusiveRed";
    private String get_personal_yun_red_url = url + "/apis/xsWallet/getExclusiveRed";
    private String alipay_info_url = url + "/apis/pay/alipayprecharge";//支付宝支付
    private String alipay_status_url = url + "/apis/pay/checkPrechargeStatus";
    private String pay_config_url = url + "/apis/pay/queryPayConfig";
    /**
     * The two complaint endpoints sit outside /apis, and reportPerson and reportGroup post to them
     * as unencrypted multipart forms rather than through encryptTradeInfo.
     */
    private String report_person_url = url + "/complain/userComplaint";
    private String report_group_url = url + "/complain/groupComplaint";
    private String verify_pay_pwd_url = url + "/apis/user/VerifyPayPwd";
    private String change_pay_pwd_url = url + "/apis/user/modifyPayPwd";
    private String forget_pay_pwd_url = url + "/apis/user/forgetPayPwd";
    private String my_bill_url = url + "/apis/pay/showWallet";
    private String my_yun_bill_url = url + "/apis/sdWallet/showWallet";
    private String wx_login_url = url + "/apis/user/wxLogin";
    private String check_phone_url = url + "/apis/user/checkPhone";
    private String wx_rigist_login_url = url + "/apis/user/wxRegisterAndLogin";
    private String change_device_url = url + "/apis/user/ValidateMsgToLogin";
    private String phone_contacts_url = url + "/apis/friend/searchAccidsToPhone";
    private String app_config_url = url + "/apis/user/searchConfig";
    private String check_update_url = url + "/apis/user/getAppVersion";
    private String shop_pay_url = url + "/apis/consume/pay";
    private String ali_auth_url = url + "/apis/withdraw/getaliAuthorizeSign";
    private String ali_bind_url = url + "/apis/withdraw/alibinding";
    private String apply_out_url = url + "/apis/withdraw/applyWithdraw";
    private String getRealInfo=url+"/apis/user/realnameInfo";
    private String realInfoAuth=url+"/apis/sdWallet/createYunAccount";
    private String unBindWx=url+"/apis/user/unbindWxopenid";
    private String unBindAliPay=url+"/apis/withdraw/unbundling";
    private String getMyBankCard=url+"/apis/sdWallet/getMyBankCard";
    private String preConfirmBindCard=url+"/apis/sdWallet/createBankCard";
    private String confirmBindCard =url+"/apis/sdWallet/confirmBankCard";
    private String createRecharge =url+"/apis/sdWallet/createRecharge";
    private String confirmRecharge =url+"/apis/sdWallet/confirmRecharge";
    private  String unBindBank   =url+"/apis/sdWallet/unbindBankCard";
    private String bankWithDraw= url+ "/apis/sdWallet/applyWithdraw";
    private String unsubscribe= url+ "/apis/user/unsubscribe";
    private String confirmUnsubscribe = url+ "/apis/user/confirmUnsubscribe";
    private String sd_pwd= url +"/apis/sdWallet/pwdManage";
    private String sd_transfer_detail=url+ "/apis/sdWallet/getYunTransferInfo";


    /**
     * Used by getPayBank; shoppingPay posts to shop_pay_url instead.
     */
    private String fast_pay_url = url+ "/apis/sdWallet/fastPay";

    /**
     * Reports the current static base, which after setUrl need not be the base this instance's
     * endpoint fields were built from.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Although an instance method, it writes the static field and so affects every later instance;
     * a reference obtained before the call keeps posting to the old addresses, so callers should
     * ask getInstance() again.
     */
    public void setUrl(String url) {
        HttpClient.url = url;
        // The endpoint fields are built from url with the client: the next getInstance builds anew.
        instance = null;
    }

    /**
     * volatile makes the fully constructed client visible to other threads once assigned, which
     * the unlocked first check in getInstance relies on; setUrl writes null here to force a
     * rebuild.
     */
    private static volatile HttpClient instance;

    /**
     * Double-checked lazy creation: the outer check skips locking on the common path, and the
     * inner check under the class lock stops two threads that both saw null from each building a
     * client.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts managementType with the user's id (under the key userId), accid and token to the
     * sd_pwd endpoint; managementType goes in unescaped.
     */
    public void sdPwdManager(String managementType,Callback back)
    {
        // When AppClient has no user the method returns here before any request is built, so the
        // callback never fires and the caller sees neither success nor error; the other user-bound
        // methods follow the same rule.
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        // Pairs are joined as key=value with '&' between them and none after the last; values go
        // in as given, without URL escaping, and a null String argument is appended as the text
        // null.
        StringBuilder params = new StringBuilder();
        params.append("userId=").append(bean.getId()).append("&");
        params.append("managementType=").append(managementType).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        // The plain string is passed to AESUtils.encryptTradeInfo with SECRET_KEY and its result
        // becomes the form parameters of the POST; execute(back) starts the call and delivers the
        // response or error to back.
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(sd_pwd)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends a fast-pay order for the current user to fast_pay_url; amount, trade number,
     * description and detail are caller strings, and unlike shoppingPay no signature or pay
     * password is involved.
     */
    public void getPayBank(String totalAmount,String outTradeNo,String goodsDesc,String detail,Callback back)
    {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken()).append("&");
        // totalAmount arrives as a String and is forwarded verbatim, so its format, such as "10"
        // versus "10.00", is whatever the caller passes.
        params.append("totalAmount=").append(totalAmount).append("&");
        params.append("out_trade_no=").append(outTradeNo).append("&");
        params.append("goods_desc=").append(goodsDesc).append("&");
        params.append("detail=").append(detail);

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(fast_pay_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Requests a verification code for phone, with type.getValue() naming the flow as busitype; it
     * needs no logged-in user, so there is no AppClient check.
     */
    public void getVerifyCode(String phone, VerifyCodeType type, Callback back) {
        StringBuilder params = new StringBuilder();
        params.append("phone=").append(phone).append("&");
        params.append("busitype=").append(type.getValue()).append("&");

        // The device token from SystemUtil.getIMEI() and the model are added here; the parameter
        // string is then logged under the okhttp tag before it is encrypted.
        params.append("deviceToken=").append(SystemUtil.getIMEI()).append("&");
        params.append("device_name=").append(SystemUtil.getSystemModel());

        YLog.e("okhttp",params.toString());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(verify_code_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Posts phone, the entered code under the key message, and the type's value as busitype; like
     * getVerifyCode it works without a logged-in user.
     */
    public void checkVerifyCode(String phone, String code, VerifyCodeType type, Callback back) {
        StringBuilder params = new StringBuilder();
        params.append("phone=").append(phone).append("&");
        params.append("message=").append(code).append("&");
        params.append("busitype=").append(type.getValue());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(check_verify_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Registration needs no session: it sends the nickname, the int code as message, phone, and
     * AESUtils.md5 of the password, so the plain password does not appear in the parameter string.
     */
    public void registAccount(String nickName, String phone, String pwd, int code, String openid, Callback back) {
        StringBuilder params = new StringBuilder();
        params.append("name=").append(nickName).append("&");
        params.append("message=").append(code).append("&");
        params.append("phone=").append(phone).append("&");
        params.append("pwd=").append(AESUtils.md5(pwd));

        // The openid pair is added only when TextUtils.isEmpty is false, which treats both null
        // and "" as empty, so either one leaves the key out entirely; the '&' comes first because
        // the pwd pair ends without one.
        if (!TextUtils.isEmpty(openid)) {
            params.append("&");
            params.append("wx_openid=").append(openid);
        }

        // This separator is needed whichever branch ran, since both possible preceding pairs, pwd
        // and wx_openid, end without '&'.
        params.append("&");
        params.append("deviceToken=").append(SystemUtil.getIMEI()).append("&");
        params.append("device_name=").append(SystemUtil.getSystemModel());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(register_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Logs in with account and the md5 of the password; isFirstLogin becomes firstLogin 1 or 0.
     */
    public void login(String loginAccount, String pwd, boolean isFirstLogin, Callback back) {
        StringBuilder params = new StringBuilder();
        params.append("login_account=").append(loginAccount).append("&");
        params.append("pwd=").append(AESUtils.md5(pwd)).append("&");
        params.append("firstLogin=").append(isFirstLogin ? 1 : 0).append("&");
        // Only the device token is sent here, without the device_name that registration and the
        // openid login also include.
        params.append("deviceToken=").append(SystemUtil.getIMEI());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(login_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Looks up a user by phone, sent as login_id, and takes its credentials from SPUtils keys
     * "account" and "token" instead of AppClient, so there is no null-user return; missing keys
     * fall back to the "" defaults.
     */
    public void addFriend(String phone, Callback back) {
        StringBuilder params = new StringBuilder();
        params.append("login_id=").append(phone).append("&");
        params.append("useraccid=").append(SPUtils.getParam("account", "")).append("&");
        params.append("usertoken=").append(SPUtils.getParam("token", ""));

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(search_friend_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends num as yx_no for the current user; accid is sent twice, once as accid and once as
     * useraccid next to the token.
     */
    public void changeYxNum(String num, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();

        if (null == bean) return;
        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("yx_no=").append(num).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(change_yx_num_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Generic profile update where type becomes the parameter name and info its value, so type
     * "icon" with info "a.png" adds "icon=a.png&"; the key is not checked against any list.
     */
    public void changeBaseInfo(String type, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;


        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append(type + "=").append(info).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(change_user_info_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Updates name and icon in one request to the same endpoint as changeBaseInfo; both keys are
     * always sent, so an empty icon goes out as "icon=" instead of being left out.
     */
    public void changeNameIcon(String name, String icon, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("name=").append(name).append("&");
        params.append("icon=").append(icon).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(change_user_info_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Creates a team owned by the current user with the given members, an invite message and an
     * optional icon.
     */
    public void createGroup(String name, String head, List<String> members, String invite, Callback back) {
        // members must not be null, because this loop runs before the user check; JSONArray
        // renders the ids as quoted JSON strings, e.g. ["a1","b2"].
        JSONArray array = new JSONArray();
        for (String member : members) {
            array.put(member);
        }

        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("tname=").append(name).append("&");
        params.append("owner=").append(bean.getAccid()).append("&");
        params.append("members=").append(array.toString()).append("&");
        // The invite text is suffixed with the fixed phrase "来吧!", so invite "A: " yields msg "A:
        // 来吧!".
        params.append("msg=").append(invite + "来吧!").append("&");
        // The icon pair is added only for a non-empty head and carries its own '&' because
        // useraccid always follows.
        if (!TextUtils.isEmpty(head)) {
            params.append("icon=").append(head).append("&");
        }
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(create_group_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Hands team tid from owner to newOwner with leave fixed at 2; owner comes from the caller,
     * and the current user supplies only useraccid and usertoken.
     */
    public void transferTeam(String tid, String owner, String newOwner, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("tid=").append(tid).append("&");
        params.append("owner=").append(owner).append("&");
        params.append("newowner=").append(newOwner).append("&");
        params.append("leave=").append(2).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(transfer_group_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Posts tid with the caller's accid under the key owner to the remove endpoint; the current
     * user supplies only the credentials.
     */
    public void removeTeam(String tid, String accid, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("tid=").append(tid).append("&");
        params.append("owner=").append(accid).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());


        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(transfer_remove_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * The flag is inverted on the wire: isCheck true sends search_status=0 and false sends 1.
     */
    public void allowPhone(boolean isCheck, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("search_status=").append(isCheck ? 0 : 1).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(allow_phone_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same inversion as allowPhone, for the isYxnoSearchFlag key: true becomes 0 and false becomes
     * 1.
     */
    public void allowYx(boolean isCheck, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("isYxnoSearchFlag=").append(isCheck ? 0 : 1).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(allow_yixin_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Resets the login password without a session; msgId is passed through unchanged and the new
     * password is sent only as its md5.
     */
    public void resetPwd(String phone, String msgId, String pwd, Callback back) {

        StringBuilder params = new StringBuilder();
        params.append("phone=").append(phone).append("&");
        params.append("msgid=").append(msgId).append("&");
        params.append("pwd=").append(AESUtils.md5(pwd));


        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(reset_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends the feedback text with app version, device model and OS version; the version name
     * appears both as app_version and in the version header.
     */
    public void feedback(String content, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("content=").append(content).append("&");
        params.append("app_version=").append(APKVersionCodeUtils.getVerName()).append("&");
        params.append("phone_model=").append(SystemUtil.getSystemModel()).append("&");
        params.append("phone_system=").append(SystemUtil.getSystemVersion()).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(feedback_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Checks the current login password by sending its plain md5 as login_pwd; unlike the
     * pay-password calls there is no salt and no signature.
     */
    public void checkPwd(String pwd, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("login_pwd=").append(AESUtils.md5(pwd)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(check_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Old and new passwords are hashed with unsalted md5, the same way registAccount, login and
     * resetPwd hash the login password, so all login-password flows share one format.
     */
    public void changePwd(String oldPwd, String newPwd, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("old_login_pwd=").append(AESUtils.md5(oldPwd)).append("&");
        params.append("new_login_pwd=").append(AESUtils.md5(newPwd)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(change_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Requests the balance with only the user id and credentials.
     */
    public void getBalance(Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(balance_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same parameters as getBalance, posted to the sdWallet balance endpoint instead.
     */
    public void getYunBalance(Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(balance_yun_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Sets the pay password, hashed as md5(pwd + salt) with the salt from the user bean, and adds
     * a sign over the same three pairs.
     */
    public void setPaypwd(String pwd, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder sb = new StringBuilder();
        // Each entry keeps its trailing '&' so that concatenating the sorted list yields one
        // query-like string.
        ArrayList<String> list = new ArrayList<>();
        list.add("accid=" + bean.getAccid() + "&");
        list.add("id=" + bean.getId() + "&");
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        //加密签名
        Collections.sort(list);
        // Sorting happens before the key is appended, so key always ends the string: with accid A,
        // id 7 and hash H the signed text is "accid=A&id=7&paypwd=H&key=S", and its md5 becomes
        // sign.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }

        // The posted pairs repeat the signed values in a fixed order; the salt itself is not
        // posted, only values derived from it.
        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("id=").append(bean.getId()).append("&");
        params.append("paypwd=").append(AESUtils.md5(pwd + bean.getSalt())).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(pay_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Sends a group packet of amount split into num shares in team tid, with a note; two md5
     * signatures are built from the same pairs, sign without the pay password and sign2 with it,
     * both ending in the user's salt.
     */
    public void sendShareRed(double amount, int num, String note, String tid, String pwd, Callback back) {
        // variate is the current millis followed by a six-digit draw: (random*9+1)*100000 lies in
        // [100000, 1000000) and the cast truncates. With millis 1234567890123 and random 0.5, the
        // draw is 550000 and variate is "1234567890123550000". It is computed before the user
        // check and enters both signatures.
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("id=" + bean.getId() + "&");
        // The amount is formatted with Java's double-to-string rules, so 10 becomes "10.0" and 0.1
        // stays "0.1"; the posted money pair uses the same formatting, so the signed and sent
        // values always match.
        list.add("money=" + amount + "&");
        list.add("num=" + num + "&");
        list.add("tid=" + tid + "&");
        list.add("note=" + note + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        // After sorting, the order is id, money, note, num, tid, variate, with note before num
        // because 'o' sorts before 'u'; key is then appended last and the concatenation is hashed
        // for sign.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        // Drops the key entry so the list again holds only data pairs; if it stayed, the next sort
        // would move key into the middle of sign2's input.
        list.remove(list.size() - 1);
        // The salted pay-password hash sorts between num and tid, so sign2 hashes
        // "...num=3&paypwd=H&tid=T&variate=V&key=S".
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        // The posted order need not match the signed order, and the paypwd hash itself is not
        // posted here; only sign2, which depends on it, is.
        params.append("id=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("num=").append(num).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("note=").append(note).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(send_share_red_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same parameters and double signature as sendShareRed, posted to the xsWallet share endpoint;
     * every signed method builds its own lists, so a change to the signing steps has to be
     * repeated in each copy.
     */
    public void sendShareYunRed(double amount, int num, String note, String tid, String pwd, Callback back) {
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("id=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("num=" + num + "&");
        list.add("tid=" + tid + "&");
        list.add("note=" + note + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        // As in sendShareRed, removing key before adding paypwd keeps key as the last element of
        // sign2's input.
        list.remove(list.size() - 1);
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("id=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("num=").append(num).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("note=").append(note).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(send_share_yun_red_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Posts a receive request for a group packet with the sender accid, team tid and red_info.
     */
    public void getShareRed(String accid, String tid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("tid=").append(tid).append("&");
        // red_info is the only value in these builders that goes through AESUtils.toURLEncoded
        // before joining; the other values are inserted raw.
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        // Tags the call with request id 20001, which OkHttpUtils hands to the callback's methods;
        // all receive calls here use it, so a shared callback can tell them from calls that use
        // the default id.
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(get_share_red_url)
                .id(20001)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same request as getShareRed, including id 20001, posted to the xsWallet receive endpoint.
     */
    public void getShareYunRed(String accid, String tid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(get_share_yun_red_url)
                .id(20001)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends only useraccid and usertoken to red_switch_url.
     */
    public void getRedSet(Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(red_switch_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends only the two credential pairs to the pay-config endpoint.
     */
    public void reqPayConfig(Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(pay_config_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Status query for a group packet; it takes a StringCallback, so the response body is
     * delivered as a String.
     */
    public void getShareRedStatus(String tid, String info, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(share_red_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    public void getShareYunRedStatus(String tid, String info, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(share_yun_red_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same pairs as the status query (id, tid, encoded red_info, credentials), but posted to the
     * detail endpoint with a general Callback.
     */
    public void getShareRedDetail(String tid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(share_red_detail)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Detail query identical to getShareRedDetail, aimed at the xsWallet endpoint.
     */
    public void getShareYunRedDetail(String tid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(share_yun_red_detail)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 金额（元）
     * 备注
     * 红包串（含id 金额 时间戳 两次不重复红包串） sign加密
     * 支付密码独立加密 sign2 加密
     *
     * @param amount
     * @param accid
     * @param note
     * @param pwd
     * @param back
     */
    public void sendP2pRed(double amount, String accid, String note, String pwd, Callback back) {
        // variate is built as in sendShareRed; for one-to-one packets the signed pairs are id,
        // money, accid, note and variate, and they sort as accid, id, money, note, variate.
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("id=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("accid=" + accid + "&");
        list.add("note=" + note + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        // paypwd sorts after note and before variate, so sign2 hashes
        // "accid=..&id=..&money=..&note=..&paypwd=..&variate=..&key=salt".
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        // The recipient goes out as accid both in the signed text and in the posted pairs.
        params.append("id=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("note=").append(note).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(send_p2p_redpacket_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 发送数币转账
     * @param amount
     * @param toAccid
     * @param note
     * @param pwd
     * @param back
     */
    public void sendYunP2pRed(double amount, String toAccid, String note, String pwd, Callback back) {
        // Uses the same double-signature scheme as sendP2pRed but with the keys fromUserId and
        // toAccid, which changes the sorted order.
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("fromUserId=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("toAccid=" + toAccid + "&");
        list.add("note=" + note + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        // sign covers fromUserId, money, note, toAccid, variate, then key; in sign2, paypwd slots
        // in between note and toAccid.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("fromUserId=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("toAccid=").append(toAccid).append("&");
        params.append("note=").append(note).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(send_yun_p2p_redpacket_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * One-to-one status query: no tid, only id, the encoded red_info and credentials, with the
     * body delivered as a String.
     */
    public void getP2pRedStatus(String info, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(p2p_redpacket_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 数币代付转账详情
     * @param info
     * @param back
     */
    public void getSDTransferDetail(String info, Callback back) {
        // Same pairs as getP2pRedStatus, posted to the sdWallet transfer-detail endpoint with a
        // general Callback.
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(sd_transfer_detail)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Same query as getP2pRedStatus, aimed at the sdWallet status endpoint.
     */
    public void getP2pYunRedStatus(String info, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(p2p_yun_redpacket_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Receive request for a one-to-one packet, tagged with id 20001 like the group receive calls.
     */
    public void getP2pRed(String accid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(get_p2p_redpacket_url)
                .id(20001)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same request as getP2pRed, including id 20001, posted to the xsWallet endpoint.
     */
    public void getP2pYunRed(String accid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(get_p2p_yun_redpacket_url)
                .id(20001)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends a packet inside team tid addressed to member accid, whose key here is lowercase
     * toaccid.
     */
    public void sendPersonnalRed(double amount, String accid, String note, String tid, String pwd, Callback back) {
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("id=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("toaccid=" + accid + "&");
        list.add("tid=" + tid + "&");
        list.add("note=" + note + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        // Sorted signed pairs are id, money, note, tid, toaccid, variate, since "tid=" beats
        // "toaccid=" at the second letter; in sign2, paypwd falls between note and tid.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("id=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("toaccid=").append(accid).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("note=").append(note).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(send_personal_red_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Yun variant that uses fromUserId and toAccid with a capital A for the same inputs as
     * sendPersonnalRed.
     */
    public void sendPersonnalYunRed(double amount, String accid, String note, String tid, String pwd, Callback back) {
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("fromUserId=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("toAccid=" + accid + "&");
        list.add("tid=" + tid + "&");
        list.add("note=" + note + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        // The sort is case-sensitive, but "tid=" and "toAccid=" already differ at the second
        // character, 'i' before 'o', so the order is fromUserId, money, note, tid, toAccid,
        // variate, then key.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("fromUserId=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("toAccid=").append(accid).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("note=").append(note).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(send_personal_yun_red_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Receive request for a packet addressed within team tid, sent with id 20001 like the other
     * receive calls.
     */
    public void getPersonnalRed(String accid, String tid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(get_personal_red_url)
                .id(20001)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same as getPersonnalRed, posted to the xsWallet endpoint.
     */
    public void getPersonnalYunRed(String accid, String tid, String info, Callback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("accid=").append(accid).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(get_personal_yun_red_url)
                .id(20001)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Status query with tid and encoded red_info; the body is delivered as a String.
     */
    public void getPersonnalRedStatus(String tid, String info, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(personal_red_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Same query as getPersonnalRedStatus, aimed at the xsWallet status endpoint.
     */
    public void getPersonnalYunRedStatus(String tid, String info, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("id=").append(bean.getId()).append("&");
        params.append("tid=").append(tid).append("&");
        params.append("red_info=").append(AESUtils.toURLEncoded(info)).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(personal_yun_red_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Posts a pre-charge request for money with busitype and phonetype fixed at 1.
     */
    public void reqAlipayInfo(double money, HttpCallBack back) {
        // variate uses the same millis-plus-six-digit scheme as the packet calls, but no signature
        // is computed for this request.
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("money=").append(money).append("&");
        params.append("busitype=").append(1).append("&");
        params.append("phonetype=").append(1).append("&");
        params.append("variate=").append(suijishu).append("&");

        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(alipay_info_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }
    /**
     * Queries the status of trade orderId, sent as tradeno, with the user id under yxuserid.
     */
    public void reqPayStatus(String orderId,HttpCallBack back)
    {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("tradeno=").append(orderId).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(alipay_status_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Files a complaint about user accid with optional images; the fields are posted as a plain
     * multipart form, and the sign uses the static SIGN_KEY rather than the user's salt.
     */
    public void reportPerson(int type, String content,String accid, List<File> imgs, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        int id = bean.getId();

        Map<String, String> params = new HashMap<>();
        params.put("yxuserid", String.valueOf(bean.getId()));
        params.put("phone", bean.getPhone());
        params.put("my_accid", bean.getAccid());
        params.put("type", String.valueOf(type));
        params.put("user_accid", accid);
        // The app's own package name is included with each report.
        params.put("packagename", AppClient.getAppContext().getPackageName());
        params.put("content", content);
        //加密签名
        StringBuilder sb = new StringBuilder();
        // The signature covers only yxuserid, type and content, in this fixed unsorted order: id
        // 7, type 2 and content "x" give md5("yxuserid=7&type=2&content=x&key=" + SIGN_KEY), so
        // phone, my_accid and user_accid are outside it.
        sb.append("yxuserid=").append(id).append("&");
        sb.append("type=").append(type).append("&");
        sb.append("content=").append(content).append("&");
        sb.append("key=").append(SIGN_KEY);
        params.put("sign", AESUtils.md5(sb.toString()));
        YLog.e("okhttp",params.toString());

        // Files are keyed by name in a HashMap, so two images with the same name leave only the
        // later one; imgs must not be null, and an empty list attaches no files.
        Map<String, File> fileParams = new HashMap<>();
        for (int i=0;i<imgs.size();i++)
        {
            fileParams.put(imgs.get(i).getName(),imgs.get(i));
        }


        // files("img", fileParams) attaches every entry under the form field img, and
        // params(params) adds the unencrypted text fields.
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(report_person_url)
                .files("img",fileParams)
                .params(params)
                .build()
                .execute(back);
    }

    /**
     * Group complaint with the same form, file handling and signing as reportPerson; the target is
     * tid and the reporter's account is sent as accid rather than my_accid.
     */
    public void reportGroup(int type, String content,String gId, List<File> imgs, StringCallback back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        int id = bean.getId();

        Map<String, String> params = new HashMap<>();
        params.put("yxuserid", String.valueOf(bean.getId()));
        params.put("phone", bean.getPhone());
        params.put("accid", bean.getAccid());
        params.put("type", String.valueOf(type));
        params.put("tid", gId);
        params.put("packagename", AppClient.getAppContext().getPackageName());
        params.put("content", content);
        //加密签名
        StringBuilder sb = new StringBuilder();
        sb.append("yxuserid=").append(id).append("&");
        sb.append("type=").append(type).append("&");
        sb.append("content=").append(content).append("&");
        sb.append("key=").append(SIGN_KEY);
        params.put("sign", AESUtils.md5(sb.toString()));
        YLog.e("okhttp",params.toString());

        Map<String, File> fileParams = new HashMap<>();
        for (int i=0;i<imgs.size();i++)
        {
            fileParams.put(imgs.get(i).getName(),imgs.get(i));
        }


        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(report_group_url)
                .files("img",fileParams)
                .params(params)
                .build()
                .execute(back);
    }

    /**
     * Checks a pay password with the scheme of setPaypwd: accid, id and paypwd already sort in
     * that order, giving md5("accid=A&id=7&paypwd=H&key=S") as sign.
     */
    public void verifyPayPwd(String payPwd, HttpCallBack back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder sb = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("accid=" + bean.getAccid() + "&");
        list.add("id=" + bean.getId() + "&");
        list.add("paypwd=" + AESUtils.md5(payPwd + bean.getSalt()) + "&");

        //加密签名
        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }

        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("id=").append(bean.getId()).append("&");
        params.append("paypwd=").append(AESUtils.md5(payPwd + bean.getSalt())).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(verify_pay_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Both passwords are salted before hashing.
     */
    public void changePayPwd(String opwd, String npwd, HttpCallBack back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder sb = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("accid=" + bean.getAccid() + "&");
        list.add("id=" + bean.getId() + "&");
        list.add("old_paypwd=" + AESUtils.md5(opwd + bean.getSalt()) + "&");
        list.add("new_paypwd=" + AESUtils.md5(npwd + bean.getSalt()) + "&");

        //加密签名
        Collections.sort(list);
        // Sorting puts new_paypwd before old_paypwd even though old is added first, so the signed
        // text is accid=..&id=..&new_paypwd=..&old_paypwd=..&key=salt.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }

        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("id=").append(bean.getId()).append("&");
        params.append("old_paypwd=").append(AESUtils.md5(opwd + bean.getSalt())).append("&");
        params.append("new_paypwd=").append(AESUtils.md5(npwd + bean.getSalt())).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(change_pay_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sets a new pay password together with msgId; the signed order is accid, id, msgid, paypwd,
     * then key.
     */
    public void forgetPayPwd(String msgId, String payPwd, HttpCallBack back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder sb = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("accid=" + bean.getAccid() + "&");
        list.add("id=" + bean.getId() + "&");
        list.add("msgid=" + msgId + "&");
        list.add("paypwd=" + AESUtils.md5(payPwd + bean.getSalt()) + "&");

        //加密签名
        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }

        StringBuilder params = new StringBuilder();
        params.append("accid=").append(bean.getAccid()).append("&");
        params.append("id=").append(bean.getId()).append("&");
        params.append("msgid=").append(msgId).append("&");
        params.append("paypwd=").append(AESUtils.md5(payPwd + bean.getSalt())).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(forget_pay_pwd_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 获取账单记录
     *
     * @param time
     * @param page
     * @param back
     */
    public void reqMybill(String time, int page, HttpCallBack back) {
        // time is sent as date and page as an int, both unchanged.
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("date=").append(time).append("&");
        params.append("page=").append(page).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(my_bill_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Logs in by openid with no password; isFirst becomes firstLogin 1 or 0, and the device token
     * and model are added as in registration.
     */
    public void reqWxLogin(String openId, boolean isFirst, HttpCallBack back) {
        StringBuilder params = new StringBuilder();
        params.append("wx_openid=").append(openId).append("&");
        params.append("firstLogin=").append(isFirst ? 1 : 0).append("&");
        params.append("deviceToken=").append(SystemUtil.getIMEI()).append("&");

        params.append("device_name=").append(SystemUtil.getSystemModel());

        YLog.e("okhttp",params.toString());
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(wx_login_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends only openid and phone, without device data or credentials.
     */
    public void checkPhone(String openId, String phone, HttpCallBack back) {
        StringBuilder params = new StringBuilder();
        params.append("wx_openid=").append(openId).append("&");
        params.append("phone=").append(phone);

        YLog.e("okhttp",params.toString());
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(check_phone_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Registers and logs in by openid in one call; the code goes under msg here, while
     * registAccount sends it as message.
     */
    public void wxRegistAndLogin(String openId, String phone, String code, boolean isFirst, HttpCallBack back) {
        StringBuilder params = new StringBuilder();
        params.append("wx_openid=").append(openId).append("&");
        params.append("phone=").append(phone).append("&");
        params.append("msg=").append(code).append("&");
        params.append("firstLogin=").append(isFirst ? 1 : 0).append("&");
        params.append("deviceToken=").append(SystemUtil.getIMEI()).append("&");
        params.append("device_name=").append(SystemUtil.getSystemModel());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(wx_rigist_login_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Confirms a login on a new device with the code, busitype fixed to
     * VerifyCodeType.CHANGE_DEVICE; the model goes under deviceName, not the device_name key used
     * elsewhere.
     */
    public void changeDeviceLogin(String phone, String code, HttpCallBack back) {
        StringBuilder params = new StringBuilder();
        params.append("phone=").append(phone).append("&");
        params.append("deviceToken=").append(SystemUtil.getIMEI()).append("&");
        params.append("deviceName=").append(SystemUtil.getSystemModel()).append("&");
        params.append("message=").append(code).append("&");
        params.append("busitype=").append(VerifyCodeType.CHANGE_DEVICE.getValue());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(change_device_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }



    /**
     * Uploads contact numbers as a bracketed list without quotes, e.g. 111, 222 and 333 give
     * "[111,222,333]" and an empty list gives "[]"; the list is read before the user check, so it
     * must not be null.
     */
    public void phoneContacts(List<PhoneContact> list, HttpCallBack back) {
        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < list.size(); i++) {
            // Only the last element gets no comma, so the list never ends with a separator.
            if (i == list.size()-1)
            {
                sb.append(list.get(i).getPhone());
            }
            else
            {
                sb.append(list.get(i).getPhone() + ",");
            }
        }
        sb.append("]");

        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;


        params.append("id=").append(bean.getId()).append("&");
        params.append("phones=").append(sb.toString()).append("&");


        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(phone_contacts_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * Needs no user: the body carries the version from SystemUtil.getAppVersionName(), while the
     * header still uses APKVersionCodeUtils.
     */
    public void getAppConfig(Callback back)
    {
        StringBuilder params = new StringBuilder();
        params.append("version=").append(SystemUtil.getAppVersionName());

        YLog.e("okhttp",params.toString());
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(app_config_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);

    }

    /**
     * Returns without a request when AppClient has no user, so this update check only runs for a
     * stored user.
     */
    public void checkUpdate(Callback back)
    {
        StringBuilder params = new StringBuilder();

        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;



        // sys_type is fixed at 1, and version_num repeats the version name that also goes in the
        // header.
        params.append("sys_type=").append(1).append("&");
        params.append("version_num=").append(APKVersionCodeUtils.getVerName()).append("&");

        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(check_update_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);

    }

    /**
     * Plain GET of the given address into a FileCallBack, with no version header and no
     * encryption; the url parameter shadows the static base field.
     */
    public void downloadApk(String url,FileCallBack back)
    {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(back);
    }

    /**
     * @param orderId 订单Id
     * @param pwd     支付密码
     * @param payType 支付方式
     * @param back
     */
    public void shoppingPay(String orderId, String pwd, String payType, HttpCallBack back) {
        // Pays order orderId with payType; unlike the packet calls it has no variate, so nothing
        // in the signed pairs changes between two identical calls.
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("yxuserid=" + bean.getId() + "&");
        list.add("transaction_no=" + orderId + "&");
        list.add("pay_type=" + payType + "&");
        //加密签名
        Collections.sort(list);
        // sign hashes pay_type, transaction_no, yxuserid, then key.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        // paypwd sorts right after pay_type, because '_' has a lower code than the second 'p', so
        // sign2 reads pay_type=..&paypwd=..&transaction_no=..&yxuserid=..&key=salt.
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("transaction_no=").append(orderId).append("&");
        params.append("pay_type=").append(payType).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(shop_pay_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Sends yxuserid and credentials to ali_auth_url.
     */
    public void aliAuth(Callback back) {
        StringBuilder params = new StringBuilder();
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;
        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(ali_auth_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Forwards the caller's token as auth_code to ali_bind_url.
     */
    public void aliBind(String token, Callback back) {
        StringBuilder params = new StringBuilder();
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;
        params.append("yxuserid=").append(bean.getId()).append("&");
        params.append("auth_code=").append(token).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(ali_bind_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * @param amount 提现金额
     * @param pwd    支付密码，与 salt 拼接后 md5 加密，salt 为服务器下发给用户的个人秘钥
     * @param back   sign / sign2 以个人秘钥作为 key 拼接后 md5 加密
     */
    public void applyOut(double amount, String pwd, Callback back) {
        // Withdrawal with type fixed at 1; signed pairs sort as id, money, type, variate.
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("id=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("type=" + 1 + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        // In sign2, paypwd falls between money and type.
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("id=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("type=").append(1).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(apply_out_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 数币实名认证详情
     * @param request
     * @param callback
     */
    public void getRealnameInfo(RealNameAuthRequest request,Callback callback)
    {

        // The parameter string comes from UrlUtils.getParam(request) and is encrypted like the
        // hand-built ones; there is no AppClient check, so the request object is the only source
        // of user fields.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(getRealInfo)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * Same pattern as getRealnameInfo, posted to the sdWallet account-creation endpoint.
     */
    public void realInfoAuth(RealAuthRequest request,Callback callback)
    {
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(realInfoAuth)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * 解绑微信
     * @param request
     * @param callback
     */
    public void unBindWx(WXRequest request,Callback callback)
    {
        // The request object supplies every parameter; it is encrypted and posted to unBindWx.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(unBindWx)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * 解绑支付宝
     * @param request
     * @param callback
     */
    public void unBindAliPay(AliPayRequest request, Callback callback)
    {
        // Builds the string from the request object, whereas the overload below takes it
        // ready-made.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(unBindAliPay)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * Takes an already built parameter string and skips UrlUtils, so the caller must supply the
     * key=value&... format itself.
     */
    public void unBindAliPay(String param,Callback callback)
    {
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(unBindAliPay)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * 获取银行卡列表
     */
    public void getBankList(BankRequest request, Callback back)
    {
        // Posts the request's parameters to the bank-card list endpoint.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(getMyBankCard)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 预绑定银行卡（绑卡）
     */
    public void preBindCard(NewBornPayBindCardRequest request, Callback back)
    {
        // Takes the same request type as confirmBindCard, which posts to the confirm endpoint.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(preConfirmBindCard)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * 确认绑定银行卡
     * @param request
     * @param back
     */
    public void confirmBindCard(NewBornPayBindCardRequest request, Callback back)
    {
        // Same request type as preBindCard, posted to the confirm endpoint.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(confirmBindCard)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 银行支付预下单
     * @param request
     * @param back
     */
    public void prePayBank(NewBornPayOrderRequest request, Callback back)
    {
        // Posts the order request to createRecharge; confirmPayBank posts a separate verify
        // request type to confirmRecharge.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(createRecharge)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 银行卡支付
     * @param request
     * @param back
     */
    public void confirmPayBank(NewBornPayOrderVerifyRequest request, Callback back)
    {
        // Sends the verify request to the confirmRecharge endpoint.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(confirmRecharge)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * 解绑银行卡
     * @param request
     * @param callback
     */
    public void unBindBank(NewBornPayUnbindRequest request, Callback callback)
    {
        // Posts the unbind request's parameters to the unbind endpoint.
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(unBindBank)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * The single date is sent as both beginDate and endDate.
     */
    public void reqYunMybill(String date, int page, HttpCallBack back) {
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        params.append("userId=").append(bean.getId()).append("&");
        // Hyphens are stripped, so "1-2-3" becomes "123"; date must not be null.
        params.append("beginDate=").append(date.replace("-","")).append("&");
        params.append("endDate=").append(date.replace("-","")).append("&");
        params.append("page=").append(page).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(my_yun_bill_url)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }


    /**
     * @param amount  提现金额
     * @param pwd    支付密码，与 salt 拼接后 md5 加密，salt 为服务器下发给用户的个人秘钥
     * @param bindCardAgrNo 绑卡协议号
     * @param back   sign / sign2 以个人秘钥作为 key 拼接后 md5 加密
     */
    public void bankWithDraw(double amount,  String pwd,String bindCardAgrNo, Callback back) {
        // Withdrawal to a bound card with type fixed at 3, and bindCardAgrNo is part of the signed
        // set.
        String suijishu = System.currentTimeMillis() + String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        YxUserInfo.YxuserBean bean = AppClient.getYxuser();
        if (null == bean) return;

        StringBuilder params = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        list.add("userId=" + bean.getId() + "&");
        list.add("money=" + amount + "&");
        list.add("type=" + 3 + "&");
        list.add("bindCardAgrNo=" + bindCardAgrNo + "&");
        list.add("variate=" + suijishu + "&");

        //加密签名
        Collections.sort(list);
        // Sorted pairs are bindCardAgrNo, money, type, userId, variate; in sign2, paypwd falls
        // between money and type.
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb.append(s);
        }


        list.remove(list.size() - 1);
        list.add("paypwd=" + AESUtils.md5(pwd + bean.getSalt()) + "&");

        Collections.sort(list);
        list.add("key=" + bean.getSalt());
        for (String s : list) {
            sb2.append(s);
        }


        params.append("userId=").append(bean.getId()).append("&");
        params.append("money=").append(amount).append("&");
        params.append("type=").append(3).append("&");
        params.append("bindCardAgrNo=").append(bindCardAgrNo).append("&");
        params.append("variate=").append(suijishu).append("&");
        params.append("sign=").append(AESUtils.md5(sb.toString())).append("&");
        params.append("sign2=").append(AESUtils.md5(sb2.toString())).append("&");
        params.append("useraccid=").append(bean.getAccid()).append("&");
        params.append("usertoken=").append(bean.getToken());

        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(bankWithDraw)
                .params(AESUtils.encryptTradeInfo(params.toString(), SECRET_KEY))
                .build()
                .execute(back);
    }

    /**
     * Posts the request's parameters to the unsubscribe endpoint.
     */
    public void unsubscribe(RealAuthRequest request, Callback callback)
    {
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(unsubscribe)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }

    /**
     * Takes the same request type as unsubscribe and differs only in the endpoint.
     */
    public void confirmUnsubscribe(RealAuthRequest request, Callback callback)
    {
        String param= UrlUtils.getParam(request);
        OkHttpUtils
                .post()
                .addHeader("version", APKVersionCodeUtils.getVerName())
                .url(confirmUnsubscribe)
                .params(AESUtils.encryptTradeInfo(param, SECRET_KEY))
                .build()
                .execute(callback);
    }
}
