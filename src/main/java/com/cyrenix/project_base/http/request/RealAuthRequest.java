/*
 * Identity-verification request: real name, phone, ID card number, a message and yxuserid.
 */
package com.cyrenix.project_base.http.request;

public class RealAuthRequest {
    public String userId;
    public String realname;
    public String phone;
    public String idcard;
    public String message;
    public String yxuserid;
}
