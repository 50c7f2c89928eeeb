/*
 * View callbacks for code sending, the phone check result, register-and-login, and completion.
 */
package com.quavilio.anpin.contract;

public interface CheckPhoneContract {
    interface View {
        void handleVerifyCode();

        void handleCheckPhone(int code);

        void handleRegistAndLogin();

        void complete();
    }
}
