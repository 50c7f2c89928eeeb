package com.quavilio.anpin.contract;

public interface P2pRedpacketContract2 {
    interface View {
        void handleBalance(double balance);

        /** The send answer: the red_info id, or the cashier page URL when no pay password was sent. */
        void handleP2pRed(String answer);

        void tip(String msg);

        void complete();
    }
}
