/*
 * Runs the registration steps and reports each one to the view: a REGISTER verification code,
 * account creation, openid login and a base-info change. Every callback extends the inner Back, so
 * any error shows the exception's message through handleError and then completes. The view field
 * is final and there is no recycle(), so every answer reaches the view that was passed in.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.quavilio.anpin.contract.RegistContract;

import okhttp3.Call;

public class RegistPresenter {
    private final RegistContract.View view;

    public RegistPresenter(RegistContract.View view) {
        this.view = view;
    }

    /** Answers errors with the server's message. */
    private abstract class Back<T> extends HttpCallBack<T> {
        @Override
        public void onError(Call call, Exception e, int code) {
            // This replaces the base HttpCallBack error handling entirely, because super.onError
            // is never called.
            view.handleError(e.getMessage());
            view.complete();
        }
    }

    public void getVerifyCode(String phone) {
        HttpClient.getInstance().getVerifyCode(phone, VerifyCodeType.REGISTER, new Back<String>() {
            @Override
            public void onSuccess(String data, int code) {
                    view.handleVerifyCode();
                view.complete();
            }
        });
    }

    public void reqRegist(String name, String phone, int code, String pwd, String openid) {
        // registAccount takes pwd before code, unlike this method's parameter order.
        HttpClient.getInstance().registAccount(name, phone, pwd, code, openid, new Back<String>() {
            @Override
            public void onSuccess(String data, int code) {
                    view.handleRegist();
                view.complete();
            }
        });
    }

    public void reqWxLogin(String openid, boolean isFirst) {
        HttpClient.getInstance().reqWxLogin(openid, isFirst, new Back<YxUserInfo>() {
            @Override
            public void onSuccess(YxUserInfo info, int code) {
                // Status 200 is reported only after the IM login succeeds. If the IM login fails,
                // saveUser shows its toast and runs only complete().
                LoginPresenter.saveUser(info, () -> view.handleWxloginResult(200), view::complete);
            }
        });
    }

    public void changeInfo(String type, String value) {
        HttpClient.getInstance().changeBaseInfo(type, value, new Back<String>() {
            @Override
            public void onSuccess(String data, int code) {
                    // The view gets the value that was sent, not anything from the server's
                    // answer.
                    view.handleChangeInfo(value);
                view.complete();
            }
        });
    }
}
