package com.quavilio.anpin.stubserver;

/** Stand-in server part: real-name verification, account opening and feedback. */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register(StubServer s) {
    }
}
