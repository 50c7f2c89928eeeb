// Stand-in for the vendor IM SDK: observers of user-info updates (called on the main thread, cache already updated).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.ImCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserServiceObserve {
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        ImCore.USER_OBSERVERS.remove(observer);
        if (register) {
            ImCore.USER_OBSERVERS.add(observer);
        }
    }
}
