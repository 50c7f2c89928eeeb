package com.cyrenix.project_base.http.bean;

/** SMS code purposes (the busitype the server keeps codes by). */
public enum VerifyCodeType {
    REGISTER(1), RESET_PWD(2), WX_BIND(3), FORGET_PAY_PWD(4), CHANGE_DEVICE(5);

    private final int value;

    VerifyCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
