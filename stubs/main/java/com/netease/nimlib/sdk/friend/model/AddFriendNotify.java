// Stand-in for the vendor IM SDK: the attachment of an add-friend system message.
package com.netease.nimlib.sdk.friend.model;

public class AddFriendNotify {
    public enum Event {
        RECV_ADD_FRIEND_VERIFY_REQUEST
    }

    private Event event;

    public Event getEvent() {
        return event;
    }
}
