/*
 * View callbacks for a withdrawal: the server's answer, then completion.
 */
package com.quavilio.anpin.contract;

public interface CashoutContract {
    interface View {
        void handleAliout(String result);

        void complete();
    }
}
