/*
 * Public fields sent to bind a card, including card number, phone and SMS code.
 */
package com.cyrenix.project_base.http.request;

public class NewBornPayBindCardRequest {

    public String userId;
    public String cardno;
    public String phone;
    public String bankauthtradeid;
    public String smsCode;
}
