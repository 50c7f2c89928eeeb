/*
 * Links a phone to an openid-based sign-in. getVerifyCode requests a WX_BIND code, and
 * reqCheckPhone asks the server about the phone's account state. wxRegistAndLogin sends the
 * openid, phone and code, then hands the returned user to LoginPresenter.saveUser for storage and
 * the IM login. Each answer reaches the view only while it is attached, and complete() follows
 * every handled answer.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.quavilio.anpin.contract.CheckPhoneContract;

import okhttp3.Call;

public class CheckPhonePresenter {
    private CheckPhoneContract.View view;

    public CheckPhonePresenter(CheckPhoneContract.View view) {
        this.view = view;
    }

    public void getVerifyCode(String phone) {
        HttpClient.getInstance().getVerifyCode(phone, VerifyCodeType.WX_BIND, new HttpCallBack<String>() {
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

    /** The server answers 21409 (no account for the phone) or 21410 (it has one) as errors. */
    public void reqCheckPhone(String openid, String phone) {
        HttpClient.getInstance().checkPhone(openid, phone, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code) {
                // A plain success carries no account verdict, so the view is only completed.
                if (view != null) view.complete();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                // Unlike the other callbacks here, a detached view skips even the base error
                // handling.
                if (view == null) return;
                // These two codes are results, not failures, so they bypass the base error
                // handling. For example, code 21410 becomes handleCheckPhone(21410), followed by
                // complete().
                if (code == 21409 || code == 21410) {
                    view.handleCheckPhone(code);
                } else {
                    super.onError(call, e, code);
                }
                view.complete();
            }
        });
    }

    public void wxRegistAndLogin(String openid, String phone, String code, boolean isFirst) {
        HttpClient.getInstance().wxRegistAndLogin(openid, phone, code, isFirst, new HttpCallBack<YxUserInfo>() {
            @Override
            public void onSuccess(YxUserInfo info, int code) {
                // Same local-copy binding as in the other login paths, so saveUser's later
                // callbacks reach this view.
                CheckPhoneContract.View v = view;
                if (v != null) LoginPresenter.saveUser(info, v::handleRegistAndLogin, v::complete);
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
