/*
 * Reads the cloud wallet's balance and frozen amount and fetches a password-management page URL,
 * passing each to the view followed by complete(). Any post under notifier id 30001 asks the view
 * to updateBalance; the view decides whether to call reqBalance again. Errors go to the base
 * HttpCallBack handling and then complete the view. recycle() detaches the view, so later answers
 * and notifications skip it.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.google.gson.JsonObject;
import com.quavilio.anpin.contract.WalletContract2;

import okhttp3.Call;

public class WalletPresenter2 {
    private WalletContract2.View view;

    public WalletPresenter2(WalletContract2.View view) {
        this.view = view;
        // 30001: the wallet changed somewhere (top-up, withdrawal, transfer)
        NotifyUtil.getInstance().registNotifier(30001, o -> {
            if (this.view != null) this.view.updateBalance();
        });
    }

    /** The cloud wallet: {"balance", "frozen"}. */
    public void reqBalance() {
        HttpClient.getInstance().getYunBalance(new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int code) {
                if (view == null) return;
                // Both amounts are read as doubles. For example, {"balance": 12.5, "frozen": 2}
                // gives handleBalance(12.5, 2.0).
                view.handleBalance(data.get("balance").getAsDouble(), data.get("frozen").getAsDouble());
                view.complete();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                if (view != null) view.complete();
            }
        });
    }

    /** type "01" forget, "02" change: answers the password page's URL. */
    public void reqSDPwd(String type) {
        // The type string goes to the server unchanged and is not checked here.
        HttpClient.getInstance().sdPwdManager(type, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code) {
                if (view == null) return;
                view.handlePwdResult(url);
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
