/*
 * View callbacks for login: the outcome, a newly registered account's phone, a WxUserData, a
 * status code, the device-change prompt and completion.
 */
package com.quavilio.anpin.contract;

import com.cyrenix.project_base.http.bean.WxUserData;

public interface LoginContract {
    interface View {
        void complete();

        void handleLogin(boolean isSucc);

        void handleRegisterSucc(String account);

        void handleWxuser(WxUserData wxUserData);

        void handleWxloginResult(int status);

        void changeDevice();
    }
}
