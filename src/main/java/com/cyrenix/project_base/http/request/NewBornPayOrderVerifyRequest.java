package com.cyrenix.project_base.http.request;

/** Confirms a card recharge with the SMS code the bank sent. */
public class NewBornPayOrderVerifyRequest {
    public String yxuserid;
    public String rechargeid;
    public String smsCode;
}
