// Stand-in for the vendor IM UI kit: its entry point.
package com.netease.nim.uikit.api;

import com.netease.nim.uikit.api.model.user.UserInfoProvider;

public final class NimUIKit {
    private static final UserInfoProvider USER_INFO_PROVIDER = new UserInfoProvider();

    private NimUIKit() {
    }

    public static UserInfoProvider getUserInfoProvider() {
        return USER_INFO_PROVIDER;
    }
}
