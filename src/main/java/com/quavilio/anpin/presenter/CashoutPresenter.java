/*
 * Sends one withdrawal request through HttpClient.applyOut, passes the server's string answer to
 * the view and then calls complete(). Errors first go to the base HttpCallBack handling and then
 * to complete(). The view is held until recycle() clears it; after that, a late success is dropped
 * and a late error reaches only the base handling.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.quavilio.anpin.contract.CashoutContract;

import okhttp3.Call;

/** Alipay withdrawal from the change wallet. */
public class CashoutPresenter {
    private CashoutContract.View view;

    public CashoutPresenter(CashoutContract.View view) {
        this.view = view;
    }

    public void reqAliout(double money, String pwd) {
        HttpClient.getInstance().applyOut(money, pwd, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result, int code) {
                if (view == null) return;
                view.handleAliout(result);
                view.complete();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                if (view != null) view.complete();
            }
        });
    }

    /**
     * Call when the view goes away; pending callbacks then find null and skip every view call.
     */
    public void recycle() {
        view = null;
    }
}
