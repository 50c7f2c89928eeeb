// Stand-in for the vendor IM SDK: logging in to and out of the IM server.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImCore;

public class AuthService {
    /** Checks accid + token with the IM server; on success the session starts receiving events. */
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new ImCore.Task<>(() -> {
            ImCore.login(info.getAccount(), info.getToken());
            return info;
        });
    }

    public void logout() {
        ImCore.logout();
    }
}
