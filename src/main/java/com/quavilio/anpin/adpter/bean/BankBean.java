package com.quavilio.anpin.adpter.bean;

/** A bank (supported banks list) or a bound card (the server's card JSON). */
public class BankBean {
    public String mode;
    public String bankname;
    public String cardname;
    /** Masked card number, e.g. "**** **** **** 1234". */
    public String cardno;
    public String phone;
    private String bind_card_agr_no;

    public String getBind_card_agr_no() {
        return bind_card_agr_no;
    }
}
