package com.quavilio.anpin.stubserver;

/** Stand-in server part: the remaining backend calls. */
final class MiscApi {

    private MiscApi() {
    }

    static void register(StubServer s) {
    }
}
