package com.cyrenix.project_base.http.request;

/** Unbinds the user's Alipay account. */
public class AliPayRequest {
    public String yxuserid;
}
