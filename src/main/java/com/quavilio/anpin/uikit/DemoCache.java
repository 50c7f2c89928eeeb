package com.quavilio.anpin.uikit;

/** The logged-in IM account (set after the backend login has also logged in to the IM). */
public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
