/*
 * Drives a login from a new device in two requests. getVerifyCode requests a code of type
 * CHANGE_DEVICE for the phone. changeDeviceLogin then exchanges the phone and code for a
 * YxUserInfo, which LoginPresenter.saveUser stores before logging the IM in. While the view is
 * attached, it hears handleVerifyCode or handleChangeDeviceLogin on success and complete() after
 * each answer; recycle() detaches it.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.quavilio.anpin.contract.ChangeDeviceContract;

import okhttp3.Call;

public class ChangeDevicePresenter {
    private ChangeDeviceContract.View view;

    public ChangeDevicePresenter(ChangeDeviceContract.View view) {
        this.view = view;
    }

    public void getVerifyCode(String phone) {
        HttpClient.getInstance().getVerifyCode(phone, VerifyCodeType.CHANGE_DEVICE, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code) {
                if (view == null) return;
                view.handleVerifyCode();
                view.complete();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                if (view != null) view.complete();
            }
        });
    }

    public void changeDeviceLogin(String phone, String code) {
        HttpClient.getInstance().changeDeviceLogin(phone, code, new HttpCallBack<YxUserInfo>() {
            @Override
            public void onSuccess(YxUserInfo info, int code) {
                // The view is copied into a local so the method references given to saveUser stay
                // bound to this view. If recycle() runs during the asynchronous IM login, those
                // callbacks still reach this view.
                ChangeDeviceContract.View v = view;
                if (v != null) LoginPresenter.saveUser(info, v::handleChangeDeviceLogin, v::complete);
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                if (view != null) view.complete();
            }
        });
    }

    public void recycle() {
        view = null;
    }
}
