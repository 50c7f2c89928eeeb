// Stand-in for the vendor IM SDK: an IM user's info (as the IM server sends it).
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public class NimUserInfo implements UserInfo, Serializable {
    private String account;
    private String name;
    private String avatar;
    /** JSON text, e.g. {"yxh":"..."}. */
    private String extension;
    /** 0 unknown, 1 male, 2 female (the SDK's GenderEnum values). */
    private int gender;

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getExtension() {
        return extension;
    }

    public int getGender() {
        return gender;
    }
}
