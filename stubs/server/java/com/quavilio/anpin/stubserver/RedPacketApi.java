package com.quavilio.anpin.stubserver;

/** Stand-in server part: red packets and transfers. */
final class RedPacketApi {

    private RedPacketApi() {
    }

    static void register(StubServer s) {
    }
}
