package com.quavilio.anpin.uikit;

/** The logged-in IM account (set after the backend login has logged the IM stand-in in). */
public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
