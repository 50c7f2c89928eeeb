// Stand-in for the vendor IM SDK: the logged-in account's system messages.
package com.netease.nimlib.sdk.msg;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.ImCore;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageService {
    /** Newest first, asked from the IM server (blocking); empty when not logged in or not reachable. */
    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        if (ImCore.account() == null) {
            return new ArrayList<>();
        }
        try {
            return ImCore.GSON.fromJson(ImCore.call("/sysmsg/query", "offset", String.valueOf(offset),
                    "limit", String.valueOf(limit)), new TypeToken<List<SystemMessage>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
