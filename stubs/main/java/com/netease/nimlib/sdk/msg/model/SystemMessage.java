// Stand-in for the vendor IM SDK: a system message (as the IM server sends it).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public class SystemMessage {
    private long messageId;
    private String fromAccount;
    private SystemMessageType type;
    private String content;
    private String customInfo;
    private AddFriendNotify attach;

    public long getMessageId() {
        return messageId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    /**
     * Always an AddFriendNotify or null here; in the SDK the object depends on the message type.
     */
    public Object getAttachObject() {
        return attach;
    }
}
