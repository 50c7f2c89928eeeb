package com.cyrenix.project_base.http.bean;

/** Answer of the recharge status check; its success alone means paid. */
public class PayStatusResult {
}
