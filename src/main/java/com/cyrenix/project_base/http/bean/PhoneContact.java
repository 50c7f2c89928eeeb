package com.cyrenix.project_base.http.bean;

/** A phone-book entry sent to the friend search. */
public class PhoneContact {

    public String phone;

    public String getPhone() {
        return phone;
    }
}
