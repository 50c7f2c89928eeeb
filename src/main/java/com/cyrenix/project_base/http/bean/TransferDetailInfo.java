/*
 * Read-only holder with no setters, so its values come from reflection such as HttpCallBack's Gson
 * parsing; money and rate stay strings as sent.
 */
package com.cyrenix.project_base.http.bean;

/** A cloud-wallet transfer: sender, receiver, amount, fee and time. */
public class TransferDetailInfo {

    private String faccid, taccid, money, rate, createtime;

    public String getFaccid() {
        return faccid;
    }

    public String getTaccid() {
        return taccid;
    }

    public String getMoney() {
        return money;
    }

    public String getRate() {
        return rate;
    }

    public String getCreatetime() {
        return createtime;
    }
}
