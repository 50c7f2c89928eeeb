package com.cyrenix.project_base.http.bean;

/** Answer of the recharge status check: whether the order is paid. */
public class PayStatusResult {
    private boolean paid;

    public boolean isPaid() {
        return paid;
    }
}
