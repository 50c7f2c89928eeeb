package com.cyrenix.project_base.http.request;

/** Unbinds the user's WeChat openid. */
public class WXRequest {
    public String yxuserid;
}
