/*
 * Sends one withdrawal to a bound card through HttpClient.bankWithDraw, then hands the returned
 * URL to the view followed by complete(). Errors go to the base HttpCallBack handling first and
 * then complete the view. After recycle(), a late success does nothing and a late error reaches
 * only the base handling.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.quavilio.anpin.contract.CashoutContract2;

import okhttp3.Call;

public class CashoutPresenter2 {
    private CashoutContract2.View view;

    public CashoutPresenter2(CashoutContract2.View view) {
        this.view = view;
    }

    /** Withdraws money to the bound card cardId; answers the cashier page's URL. */
    public void reqAliout(double money, String pwd, String cardId) {
        HttpClient.getInstance().bankWithDraw(money, pwd, cardId, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code) {
                // Guards against an answer that arrives after recycle().
                if (view == null) return;
                view.handleAliout(url);
                view.complete();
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
