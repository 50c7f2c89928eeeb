package com.quavilio.anpin.stubserver;

/** Stand-in server part: wallets: balances, bills, bank cards, recharges, withdrawals, pay password and its pages. */
final class WalletApi {

    private WalletApi() {
    }

    static void register(StubServer s) {
    }
}
