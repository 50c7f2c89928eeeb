package com.quavilio.anpin.adpter.bean;

/** A red packet / transfer as its status answer describes it. */
public class P2pRedDetail {

    private String money, totalfee, createtime, endtime;

    public String getMoney() {
        return money;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEndtime() {
        return endtime;
    }
}
