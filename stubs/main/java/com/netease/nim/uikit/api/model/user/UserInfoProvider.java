// Stand-in for the vendor IM UI kit: user infos from the SDK stand-in's cache, fetched when asked.
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.ImCore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserInfoProvider {
    /** The cached info, or null when it has not been fetched yet. */
    public UserInfo getUserInfo(String account) {
        return account == null ? null : ImCore.USERS.get(account);
    }

    /** Fetches one account; success is false (code 404) when the server has no such user. */
    public void getUserInfoAsync(String account, final SimpleCallback<NimUserInfo> callback) {
        getUserInfoAsync(Collections.singletonList(account), (success, result, code) -> {
            NimUserInfo info = success && !result.isEmpty() ? result.get(0) : null;
            callback.onResult(info != null, info, info != null || !success ? code : 404);
        });
    }

    /** Fetches the accounts from the server, fills the cache, answers on the main thread. */
    public void getUserInfoAsync(List<String> accounts, final SimpleCallback<List<NimUserInfo>> callback) {
        final List<String> copy = new ArrayList<>(accounts);
        ImCore.Task<List<NimUserInfo>> task = new ImCore.Task<>(() -> ImCore.fetchUsers(copy));
        task.setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
            }
        });
    }
}
