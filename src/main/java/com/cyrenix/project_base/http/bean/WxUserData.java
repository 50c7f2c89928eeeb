package com.cyrenix.project_base.http.bean;

import java.io.Serializable;

/** A WeChat user as the WeChat login hands it over. */
public class WxUserData implements Serializable {

    public String openid, nikename, headurl;

    public String getOpenid() {
        return openid;
    }

    public String getNikename() {
        return nikename;
    }

    public String getHeadurl() {
        return headurl;
    }
}
