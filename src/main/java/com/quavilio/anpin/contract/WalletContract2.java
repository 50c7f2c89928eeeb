/*
 * View callbacks for balance and frozen amount, a refresh request, a password-page URL and
 * completion.
 */
package com.quavilio.anpin.contract;

public interface WalletContract2 {
    interface View {
        void handleBalance(double balance, double frozen);

        void updateBalance();

        void handlePwdResult(String url);

        void complete();
    }
}
