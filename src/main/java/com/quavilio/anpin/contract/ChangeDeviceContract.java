/*
 * View callbacks for the code request, the device-change login and completion of each request.
 */
package com.quavilio.anpin.contract;

public interface ChangeDeviceContract {
    interface View {
        void handleVerifyCode();

        void handleChangeDeviceLogin();

        void complete();
    }
}
