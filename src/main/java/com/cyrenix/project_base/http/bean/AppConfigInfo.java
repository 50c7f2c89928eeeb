/*
 * Holds an app configuration read from JSON in three independent groups: fee limits under
 * 'redconfig', integer switch values under 'yxswitch', and withdrawal and recharge limits, rates
 * and taxes under 'payconfig'. Gson fills each field from its @SerializedName key, or from the
 * field's own name where there is none. Keys absent from the JSON leave numbers at 0 and groups at
 * null, so callers should null-check the group returned by an outer getter before reading its
 * getters. The groups are non-static inner classes, so code that builds one with new needs an
 * outer instance, as in config.new Payconfig().
 */
package com.cyrenix.project_base.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfigInfo implements Serializable {


    /**
     * Null when the response has no 'redconfig' key; nothing here substitutes an empty group, so
     * getRedconfig() can return null.
     */
    @SerializedName("redconfig")
    private Redconfig redconfig;

    /**
     * The three group fields are filled independently, so any mix of them may be present or null
     * after parsing.
     */
    @SerializedName("yxswitch")
    private Yxswitch yxswitch;
    @SerializedName("payconfig")
    private Payconfig payconfig;

    /**
     * Each outer getter hands back the held group object itself, not a copy, so changes made
     * through it show in this configuration.
     */
    public Yxswitch getYxswitch() {
        return yxswitch;
    }

    public void setYxswitch(Yxswitch yxswitch) {
        this.yxswitch = yxswitch;
    }

    public Redconfig getRedconfig() {
        return redconfig;
    }

    public void setRedconfig(Redconfig redconfig) {
        this.redconfig = redconfig;
    }

    public Payconfig getPayconfig() {
        return payconfig;
    }

    public void setPayconfig(Payconfig payconfig) {
        this.payconfig = payconfig;
    }

    /**
     * Fee limits from 'redconfig'. The three fee maximums and the share count maximum are ints, so
     * a JSON value with a fraction for any of them makes Gson's parse fail, while the minimums are
     * doubles and accept one.
     */
    public class Redconfig implements  Serializable {

        @SerializedName("ordinaryred_fee_max")
        private int normalredFeeMax;
        @SerializedName("exclusivered_fee_max")
        private int excluredFeeMax;
        @SerializedName("sharered_fee_max")
        private int groupredFeeMax;
        @SerializedName("sharered_num_max")
        private int groupredNumMax;
        @SerializedName("redpackage_fee_min")
        private double redpackageFeeMin;
        private double transfer_fee_min;

        public double getTransfer_fee_min() {
            return transfer_fee_min;
        }

        public void setTransfer_fee_min(double transfer_fee_min) {
            this.transfer_fee_min = transfer_fee_min;
        }

        public double getTransfer_fee_max() {
            return transfer_fee_max;
        }

        public void setTransfer_fee_max(double transfer_fee_max) {
            this.transfer_fee_max = transfer_fee_max;
        }

        /**
         * Declared after its accessors but treated like any other field: it maps by its own name,
         * 'transfer_fee_max', and stays 0.0 if that key is absent.
         */
        private double transfer_fee_max;


        public double getRedpackageFeeMin() {
            return redpackageFeeMin;
        }

        public void setRedpackageFeeMin(double redpackageFeeMin) {
            this.redpackageFeeMin = redpackageFeeMin;
        }

        public int getNormalredFeeMax() {
            return normalredFeeMax;
        }

        public void setNormalredFeeMax(int normalredFeeMax) {
            this.normalredFeeMax = normalredFeeMax;
        }

        public int getExcluredFeeMax() {
            return excluredFeeMax;
        }

        public void setExcluredFeeMax(int excluredFeeMax) {
            this.excluredFeeMax = excluredFeeMax;
        }

        public int getGroupredFeeMax() {
            return groupredFeeMax;
        }

        public void setGroupredFeeMax(int groupredFeeMax) {
            this.groupredFeeMax = groupredFeeMax;
        }

        public int getGroupredNumMax() {
            return groupredNumMax;
        }

        public void setGroupredNumMax(int groupredNumMax) {
            this.groupredNumMax = groupredNumMax;
        }
    }

    /**
     * Switch values from 'yxswitch', each kept as the raw int that was received; nothing maps them
     * to booleans, so callers compare the numbers themselves, and a missing key reads as 0.
     */
    public class Yxswitch implements Serializable {

        @SerializedName("id")
        private int id;
        /**
         * Both timestamps stay unparsed strings; no format is checked here.
         */
        @SerializedName("createtime")
        private String createtime;
        @SerializedName("updatetime")
        private String updatetime;
        @SerializedName("alipayswitch")
        private int alipayswitch;
        @SerializedName("wxpayswitch")
        private int wxpayswitch;
        @SerializedName("bankpayswitch")
        private int bankpayswitch;
        @SerializedName("aliwithdrawswitch")
        private int aliwithdrawswitch;
        @SerializedName("wxwithdrawswitch")
        private int wxwithdrawswitch;
        @SerializedName("bankwithdrawswitch")
        private int bankwithdrawswitch;
        @SerializedName("withautoswitch")
        private int withautoswitch;
        @SerializedName("checktokenswitch")
        private int checktokenswitch;
        @SerializedName("findswitch")
        private int findswitch;
        @SerializedName("ordinary_red_switch")
        private int ordinaryRedSwitch;
        @SerializedName("exclusive_red_switch")
        private int exclusiveRedSwitch;
        @SerializedName("share_red_switch")
        private int shareRedSwitch;
        @SerializedName("yun_share_red_switch")
        private int yun_share_red_switch;
        @SerializedName("yun_ordinary_red_switch")
        private int yun_ordinary_red_switch;

        @SerializedName("register_msg_switch")
        private int registerMsgSwitch;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public int getAlipayswitch() {
            return alipayswitch;
        }

        public void setAlipayswitch(int alipayswitch) {
            this.alipayswitch = alipayswitch;
        }

        public int getWxpayswitch() {
            return wxpayswitch;
        }

        public void setWxpayswitch(int wxpayswitch) {
            this.wxpayswitch = wxpayswitch;
        }

        public int getBankpayswitch() {
            return bankpayswitch;
        }

        public void setBankpayswitch(int bankpayswitch) {
            this.bankpayswitch = bankpayswitch;
        }

        public int getAliwithdrawswitch() {
            return aliwithdrawswitch;
        }

        public void setAliwithdrawswitch(int aliwithdrawswitch) {
            this.aliwithdrawswitch = aliwithdrawswitch;
        }

        public int getWxwithdrawswitch() {
            return wxwithdrawswitch;
        }

        public void setWxwithdrawswitch(int wxwithdrawswitch) {
            this.wxwithdrawswitch = wxwithdrawswitch;
        }

        public int getBankwithdrawswitch() {
            return bankwithdrawswitch;
        }

        public void setBankwithdrawswitch(int bankwithdrawswitch) {
            this.bankwithdrawswitch = bankwithdrawswitch;
        }

        public int getWithautoswitch() {
            return withautoswitch;
        }

        public void setWithautoswitch(int withautoswitch) {
            this.withautoswitch = withautoswitch;
        }

        public int getChecktokenswitch() {
            return checktokenswitch;
        }

        public void setChecktokenswitch(int checktokenswitch) {
            this.checktokenswitch = checktokenswitch;
        }

        public int getFindswitch() {
            return findswitch;
        }

        public void setFindswitch(int findswitch) {
            this.findswitch = findswitch;
        }

        public int getShareRedSwitch() {
            return shareRedSwitch;
        }

        public void setShareRedSwitch(int shareRedSwitch) {
            this.shareRedSwitch = shareRedSwitch;
        }

        public int getOrdinaryRedSwitch() {
            return ordinaryRedSwitch;
        }

        public void setOrdinaryRedSwitch(int ordinaryRedSwitch) {
            this.ordinaryRedSwitch = ordinaryRedSwitch;
        }

        public int getExclusiveRedSwitch() {
            return exclusiveRedSwitch;
        }

        public void setExclusiveRedSwitch(int exclusiveRedSwitch) {
            this.exclusiveRedSwitch = exclusiveRedSwitch;
        }

        public int getRegisterMsgSwitch() {
            return registerMsgSwitch;
        }

        public void setRegisterMsgSwitch(int registerMsgSwitch) {
            this.registerMsgSwitch = registerMsgSwitch;
        }


        public int getYun_share_red_switch() {
            return yun_share_red_switch;
        }

        public void setYun_share_red_switch(int yun_share_red_switch) {
            this.yun_share_red_switch = yun_share_red_switch;
        }

        public int getYun_ordinary_red_switch() {
            return yun_ordinary_red_switch;
        }

        public void setYun_ordinary_red_switch(int yun_ordinary_red_switch) {
            this.yun_ordinary_red_switch = yun_ordinary_red_switch;
        }
    }

    /**
     * Withdrawal and recharge settings from 'payconfig', mixing doubles for amounts, rates and
     * taxes with ints for counts and some maximums; the declared type of each field decides
     * whether a fractional JSON value parses.
     */
    public class Payconfig implements Serializable {

        @SerializedName("withdraw_min")
        private double withdrawMin;
        @SerializedName("withdraw_max")
        private double withdrawMax;
        @SerializedName("withdraw_day_max")
        private double withdrawDayMax;
        /**
         * The count limits are ints; a JSON value such as 2.5 for one of them makes Gson's parse
         * fail rather than being truncated to 2.
         */
        @SerializedName("ali_count_max")
        private int aliCountMax;
        @SerializedName("card_count_max")
        private int cardCountMax;
        @SerializedName("ali_day_max")
        private int aliDayMax;
        @SerializedName("card_day_max")
        private int cardDayMax;
        @SerializedName("ali_day_withdraw_max")
        private double aliDayWithdrawMax;
        @SerializedName("card_day_withdraw_max")
        private double cardDayWithdrawMax;
        @SerializedName("card_day_withdraw_maxcount")
        private int cardDayWithdrawMaxcount;
        @SerializedName("ali_rate")
        private double aliRate;
        @SerializedName("card_rate")
        private double cardRate;
        @SerializedName("ali_tax")
        private double aliTax;
        @SerializedName("card_tax")
        private double cardTax;
        @SerializedName("ali_base_tax")
        private double aliBaseTax;
        /**
         * Unlike ali_base_tax, which is a double, card_base_tax is an int, so it holds whole
         * numbers only and a fractional JSON value for it fails to parse.
         */
        @SerializedName("card_base_tax")
        private int cardBaseTax;
        @SerializedName("ali_recharge_max")
        private int ali_recharge_max;
        @SerializedName("card_recharge_max")
        private int card_recharge_max;
        private double card_tran_rate;
        private double card_tran_tax;

        public double getCard_tran_rate() {
            return card_tran_rate;
        }

        public void setCard_tran_rate(double card_tran_rate) {
            this.card_tran_rate = card_tran_rate;
        }

        public double getCard_tran_tax() {
            return card_tran_tax;
        }

        public void setCard_tran_tax(double card_tran_tax) {
            this.card_tran_tax = card_tran_tax;
        }

        public double getWithdrawMin() {
            return withdrawMin;
        }

        public void setWithdrawMin(double withdrawMin) {
            this.withdrawMin = withdrawMin;
        }

        public double getWithdrawMax() {
            return withdrawMax;
        }

        public void setWithdrawMax(double withdrawMax) {
            this.withdrawMax = withdrawMax;
        }

        public double getWithdrawDayMax() {
            return withdrawDayMax;
        }

        /**
         * The setter takes an int that widens into the double field, so code can set only whole
         * amounts through it, while Gson writes the field directly and can store a fraction such
         * as 500.5.
         */
        public void setWithdrawDayMax(int withdrawDayMax) {
            this.withdrawDayMax = withdrawDayMax;
        }

        public int getAliCountMax() {
            return aliCountMax;
        }

        public void setAliCountMax(int aliCountMax) {
            this.aliCountMax = aliCountMax;
        }

        public int getCardCountMax() {
            return cardCountMax;
        }

        public void setCardCountMax(int cardCountMax) {
            this.cardCountMax = cardCountMax;
        }

        public int getAliDayMax() {
            return aliDayMax;
        }

        public void setAliDayMax(int aliDayMax) {
            this.aliDayMax = aliDayMax;
        }

        public int getCardDayMax() {
            return cardDayMax;
        }

        public void setCardDayMax(int cardDayMax) {
            this.cardDayMax = cardDayMax;
        }

        public double getAliDayWithdrawMax() {
            return aliDayWithdrawMax;
        }

        public void setAliDayWithdrawMax(double aliDayWithdrawMax) {
            this.aliDayWithdrawMax = aliDayWithdrawMax;
        }

        public double getCardDayWithdrawMax() {
            return cardDayWithdrawMax;
        }

        public void setCardDayWithdrawMax(double cardDayWithdrawMax) {
            this.cardDayWithdrawMax = cardDayWithdrawMax;
        }

        public int getCardDayWithdrawMaxcount() {
            return cardDayWithdrawMaxcount;
        }

        public void setCardDayWithdrawMaxcount(int cardDayWithdrawMaxcount) {
            this.cardDayWithdrawMaxcount = cardDayWithdrawMaxcount;
        }

        /**
         * Returns the primitive field boxed as a Double, so the result is never null; getCardRate
         * works the same way.
         */
        public Double getAliRate() {
            return aliRate;
        }

        /**
         * Takes a boxed Double that is unboxed on assignment, so passing null throws
         * NullPointerException; setCardRate behaves the same way.
         */
        public void setAliRate(Double aliRate) {
            this.aliRate = aliRate;
        }

        public Double getCardRate() {
            return cardRate;
        }

        public void setCardRate(Double cardRate) {
            this.cardRate = cardRate;
        }

        public double getAliTax() {
            return aliTax;
        }

        public void setAliTax(double aliTax) {
            this.aliTax = aliTax;
        }

        public double getCardTax() {
            return cardTax;
        }

        public void setCardTax(double cardTax) {
            this.cardTax = cardTax;
        }

        public double getAliBaseTax() {
            return aliBaseTax;
        }

        /**
         * Like setWithdrawDayMax, accepts an int that widens into a double field, so this setter
         * can set whole values only even though the field can hold fractions.
         */
        public void setAliBaseTax(int aliBaseTax) {
            this.aliBaseTax = aliBaseTax;
        }

        public int getCardBaseTax() {
            return cardBaseTax;
        }

        public void setCardBaseTax(int cardBaseTax) {
            this.cardBaseTax = cardBaseTax;
        }

        public int getAli_recharge_max() {
            return ali_recharge_max;
        }

        public void setAli_recharge_max(int ali_recharge_max) {
            this.ali_recharge_max = ali_recharge_max;
        }

        public int getCard_recharge_max() {
            return card_recharge_max;
        }

        public void setCard_recharge_max(int card_recharge_max) {
            this.card_recharge_max = card_recharge_max;
        }
    }

}
