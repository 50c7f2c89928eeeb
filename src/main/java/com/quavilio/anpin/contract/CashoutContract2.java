/*
 * View callbacks for a card withdrawal: the returned URL, then completion.
 */
package com.quavilio.anpin.contract;

public interface CashoutContract2 {
    interface View {
        void handleAliout(String url);

        void complete();
    }
}
