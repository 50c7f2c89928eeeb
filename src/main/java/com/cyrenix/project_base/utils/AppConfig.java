/*
 * Answers feature switches, amount limits, fees and account-role questions through static lookups.
 * Role checks read the cached user from AppClient on every call and hold no state of their own.
 * Switch and limit lookups read the shared appConfigInfo, load it lazily from SPUtils under
 * "app_config" while it is null, and fall back to fixed defaults when the config or the needed
 * section is missing. A static block subscribes to notification 10005 so the cached config is
 * reloaded from storage whenever that notice arrives. A lazy load that finds nothing leaves the
 * cache null, so the next lookup tries storage again.
 */
package com.cyrenix.project_base.utils;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.http.bean.AppConfigInfo;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.notify.INotifyCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;

import java.util.ArrayList;

//项目中所有可变的功能、参数均使用此类获取
public class AppConfig {

    /**
     * Shared by every switch and limit getter; null means nothing is loaded yet, which makes the
     * next getter read storage again.
     */
    private static AppConfigInfo appConfigInfo;

    static {
        // 配置更新通知到达时重新读取缓存的配置
        NotifyUtil.getInstance().registNotifier(10005, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object object) {
                // Replaces the cache as a whole rather than merging, so if storage yields null
                // here the cache is cleared and the next getter reloads it.
                appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
            }
        });
    }

    /**
     * 获取专属客服账号
     *
     * @return
     */
    public static String getKefuAcc() {
        // Returns the first service account, or an empty string when the user, the list or its
        // entries are missing; for example, [a, b] gives a.
        YxUserInfo cacheUser = AppClient.getYxUserInfo();
        if (cacheUser == null || cacheUser.getServiceList() == null) {
            return "";
        }
        if (cacheUser.getServiceList().size() <= 0) {
            return "";
        }
        return cacheUser.getServiceList().get(0);
    }

    /**
     * 此帐号是否是接收官方通知的客服
     *
     * @param account
     * @return
     */
    public static boolean isKefu(String account) {
        // Compares with account.equals, so account must not be null; a missing user or service
        // list gives false.
        YxUserInfo cacheUser = AppClient.getYxUserInfo();
        if (cacheUser == null || cacheUser.getServiceList() == null) {
            return false;
        }
        for (String kfAccount : cacheUser.getServiceList()) {
            if (account.equals(kfAccount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开通银行卡账户
     * @return
     */
    public static boolean isOpenAccount() {
        // Fixed to true; no stored value is consulted.
        return true;
    }

    /**
     * 是否实名认证
     * @return
     */
    public static boolean isAuth() {
        // Reads the yxuser isOpenAccount flag, and only the value 1 counts; a missing user or
        // yxuser gives false.
        YxUserInfo info = AppClient.getYxUserInfo();
        return info != null && info.getYxuser() != null && info.getYxuser().getIsOpenAccount() == 1;
    }

    /**
     * 是否是官方群发助手
     * @param account
     * @return
     */
    public static boolean isGuanFang(String account) {
        YxUserInfo userInfo = AppClient.getYxUserInfo();
        if (userInfo == null) {
            return false;
        }
        // Merges the service and assistant lists so that one loop checks both; either list may be
        // null and is then skipped.
        ArrayList<String> accounts = new ArrayList<>();
        if (userInfo.getServiceList() != null) {
            accounts.addAll(userInfo.getServiceList());
        }
        if (userInfo.getAssistantList() != null) {
            accounts.addAll(userInfo.getAssistantList());
        }
        // With both lists absent or empty there is nothing to match, so the method returns false
        // before comparing.
        if (accounts.size() == 0) {
            return false;
        }
        for (String ac : accounts) {
            if (account.equals(ac)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否隐藏添加好友功能
     *
     * @return
     */
    public static boolean isHideAddFriend() {
        YxUserInfo.YxuserBean userBean = AppClient.getYxuser();
        // True only when address_book_status is exactly the string "1"; a null status or any other
        // text gives false.
        return userBean != null && userBean.getAddress_book_status() != null && userBean.getAddress_book_status().equals("1");
    }

    /**
     * 是否支付助手
     *
     * @return
     */
    public static boolean isPayHelper(String account) {
        YxUserInfo userInfo = AppClient.getYxUserInfo();
        // Checks the assistant list alone; service accounts do not count here.
        if (userInfo == null || userInfo.getAssistantList() == null) {
            return false;
        }
        for (String ac : userInfo.getAssistantList()) {
            if (account.equals(ac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否官方客服或支付助手
     *
     * @return
     */
    public static boolean isService(String account) {
        YxUserInfo userInfo = AppClient.getYxUserInfo();
        // Unlike isGuanFang, both lists must be non-null. If either is null the result is false
        // even when the account appears in the other list.
        if (userInfo == null || userInfo.getAssistantList() == null  || userInfo.getServiceList() == null) {
            return false;
        }
        // Assistants are checked first, then service accounts; the order only decides which loop
        // returns true.
        for (String ac : userInfo.getAssistantList()) {
            if (account.equals(ac)) {
                return true;
            }
        }
        for (String ac : userInfo.getServiceList()) {
            if (account.equals(ac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新用户是否发送注册消息
     *
     * @return
     */
    public static boolean isOpenRegist() {
        // Lazy load: an empty cache makes this call read the stored config, and each getter below
        // repeats the same step.
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // The switch counts as on only when yxswitch exists and the flag equals 1; 0, any other
        // number or missing data means off.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getRegisterMsgSwitch() == 1;
    }

    /**
     * 全员红包是否打开->群红包开关
     *
     * @return
     */
    public static boolean isOpenGroupRedAll() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads ExclusiveRedSwitch from yxswitch under the same rule that only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getExclusiveRedSwitch() == 1;
    }

    /**
     * p2p红包是否打开->普通红包开关
     *
     * @return
     */
    public static boolean isOpenP2pRed() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads OrdinaryRedSwitch from yxswitch; only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getOrdinaryRedSwitch() == 1;
    }

    /**
     * 云群红包是否打开
     *
     * @return
     */
    public static boolean isOpenYunGroupRed() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads yun_share_red_switch; a missing config or section gives false.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getYun_share_red_switch() == 1;
    }

    /**
     * 云普通红包是否打开
     *
     * @return
     */
    public static boolean isOpenYunP2pRed() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads yun_ordinary_red_switch; a missing config or section gives false.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getYun_ordinary_red_switch() == 1;
    }

    /**
     * 是否开启群红包（固定开启）
     *
     * @return
     */
    public static boolean isOpenGroupRed() {
        // Fixed to true without consulting the stored config.
        return true;
    }

    /**
     * 支付宝充值（拉起支付宝）开关
     *
     * @return
     */
    public static boolean isOpenAliInvest() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads alipayswitch; only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getAlipayswitch() == 1;
    }

    /**
     * 支付宝提现开关
     *
     * @return
     */
    public static boolean isOpenAliCashOut() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads aliwithdrawswitch; only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getAliwithdrawswitch() == 1;
    }

    /**
     * 发现开关
     *
     * @return
     */
    public static boolean isOpenFind() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads findswitch; only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getFindswitch() == 1;
    }

    /**
     * 红包最小额度
     *
     * @return
     */
    public static double redFeeMin() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Falls back to 0.01 when the config or its redconfig section is absent. With both present
        // the stored value is returned unchecked, even if it is zero.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getRedpackageFeeMin() : 0.01;
    }

    /**
     * 红包最大额度
     *
     * @return
     */
    public static double redFeeMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads NormalredFeeMax from redconfig; the int literal 200 is widened, so the fallback is
        // 200.0.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getNormalredFeeMax() : 200;
    }

    /**
     * 转账最小额度
     *
     * @return
     */
    public static double transferMin() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Transfer limits come from redconfig, not payconfig; the fallback is 0.01.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getTransfer_fee_min() : 0.01;
    }

    /**
     * 转账最大额度
     *
     * @return
     */
    public static double transferMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // The fallback is 200 when redconfig or the config is missing.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getTransfer_fee_max() : 200;
    }

    /**
     * 转账费率
     *
     * @return
     */
    public static double transferRate() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads card_tran_rate from payconfig, falling back to 0.001.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCard_tran_rate() : 0.001;
    }

    /**
     * 转账定额
     *
     * @return
     */
    public static double transferTax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads card_tran_tax from payconfig, falling back to 0.01.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCard_tran_tax() : 0.01;
    }

    /**
     * 个人红包最大额度
     *
     * @return
     */
    public static double personnalRedFeeMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads ExcluredFeeMax from redconfig, falling back to 200.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getExcluredFeeMax() : 200;
    }

    /**
     * 群红包最大额度
     *
     * @return
     */
    public static double groupRedFeeMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads GroupredFeeMax from redconfig; the fallback of 999 is higher than the other
        // red-packet defaults.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getGroupredFeeMax() : 999;
    }

    /**
     * 群红包发包人数
     *
     * @return
     */
    public static int groupRedPersonMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Returns a count rather than an amount: GroupredNumMax, or 50 when redconfig is missing.
        return appConfigInfo != null && appConfigInfo.getRedconfig() != null ? appConfigInfo.getRedconfig().getGroupredNumMax() : 50;
    }

    /**
     * 提现最小额度
     *
     * @return
     */
    public static double cashOutMin() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads WithdrawMin from payconfig, falling back to 10.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getWithdrawMin() : 10;
    }

    /**
     * 提现最大额度
     *
     * @return
     */
    public static double cashOutMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads WithdrawMax from payconfig, falling back to 5000.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getWithdrawMax() : 5000;
    }

    /**
     * 支付宝日限额
     *
     * @return
     */
    public static double aliDayMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads AliDayMax from payconfig, falling back to 10000.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getAliDayMax() : 10000;
    }

    /**
     * 支付宝日提现次数
     *
     * @return
     */
    public static int aliCashOutNum() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads AliCountMax as an int, falling back to 3.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getAliCountMax() : 3;
    }

    /**
     * 银行卡日提现次数
     *
     * @return
     */
    public static int cardCashOutNum() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads CardCountMax as an int, falling back to 3.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCardCountMax() : 3;
    }

    /**
     * 支付宝日提现额度
     *
     * @return
     */
    public static double aliCashOutMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads AliDayWithdrawMax from payconfig, falling back to 10000.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getAliDayWithdrawMax() : 10000;
    }

    /**
     * 银行卡日提现额度
     *
     * @return
     */
    public static double cardCashOutMax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads CardDayWithdrawMax from payconfig, falling back to 10000.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCardDayWithdrawMax() : 10000;
    }

    /**
     * 支付宝提现费率
     *
     * @return
     */
    public static double aliRate() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads AliRate from payconfig, falling back to 1.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getAliRate() : 1;
    }

    /**
     * 支付宝提现定额
     *
     * @return
     */
    public static double aliBaseTax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads AliBaseTax from payconfig, falling back to 1.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getAliBaseTax() : 1;
    }

    /**
     * 银行卡充值（拉起绑定银行卡支付）开关
     *
     * @return
     */
    public static boolean isOpenBankPay() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads bankpayswitch from yxswitch; only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getBankpayswitch() == 1;
    }

    /**
     * 银行卡提现开关
     *
     * @return
     */
    public static boolean isOpenBankCashOut() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads bankwithdrawswitch from yxswitch; only 1 means on.
        return appConfigInfo != null && appConfigInfo.getYxswitch() != null && appConfigInfo.getYxswitch().getBankwithdrawswitch() == 1;
    }

    /**
     * 银行卡提现费率
     *
     * @return
     */
    public static double cardRate() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads CardRate from payconfig, falling back to 1.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCardRate() : 1;
    }

    /**
     * 银行卡提现定额
     *
     * @return
     */
    public static double cardBaseTax() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads CardBaseTax from payconfig, falling back to 1.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCardBaseTax() : 1;
    }

    /**
     * 支付宝充值的最大值
     *
     * @return
     */
    public static double getAli_recharge_max() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads ali_recharge_max from payconfig, falling back to 5000.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getAli_recharge_max() : 5000;
    }

    /**
     * 银行卡充值的最大值
     *
     * @return
     */
    public static double getCard_recharge_max() {
        if (appConfigInfo == null) {
            appConfigInfo = (AppConfigInfo) SPUtils.getObjectFromShare("app_config");
        }
        // Reads card_recharge_max from payconfig, falling back to 5000 like the Alipay limit.
        return appConfigInfo != null && appConfigInfo.getPayconfig() != null ? appConfigInfo.getPayconfig().getCard_recharge_max() : 5000;
    }
}
