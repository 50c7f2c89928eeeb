// Stand-in for the vendor IM SDK: how a friend is added.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** Both become friends at once. */
    DIRECT_ADD,
    /** The other user gets an add-friend request (a system message). */
    VERIFY_REQUEST
}
