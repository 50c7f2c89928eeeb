/*
 * View callbacks for each registration step, an error message, and completion after each request.
 */
package com.quavilio.anpin.contract;

public interface RegistContract {
    interface View {
        void handleChangeInfo(String url);

        void handleVerifyCode();

        void handleRegist();

        void handleWxloginResult(int result);

        void handleError(String msg);

        void complete();
    }
}
