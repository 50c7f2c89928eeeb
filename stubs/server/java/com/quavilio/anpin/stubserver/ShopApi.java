package com.quavilio.anpin.stubserver;

/** Stand-in server part: shop payments. */
final class ShopApi {

    private ShopApi() {
    }

    static void register(StubServer s) {
    }
}
