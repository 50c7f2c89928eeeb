// Stand-in for the vendor IM SDK: friends of the logged-in account.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImCore;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

public class FriendService {
    /** Asks the IM server (blocking); false when not logged in or not reachable. */
    public boolean isMyFriend(String account) {
        if (ImCore.account() == null) {
            return false;
        }
        try {
            return ImCore.call("/friend/is", "account", account).getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    /** DIRECT_ADD makes both friends; VERIFY_REQUEST sends the other user an add-friend system message. */
    public AbortableFuture<Void> addFriend(final AddFriendData data) {
        return new ImCore.Task<>(() -> {
            ImCore.call("/friend/add", "account", data.getAccount(), "type", data.getVerifyType().name(),
                    "msg", data.getMsg());
            return null;
        });
    }
}
