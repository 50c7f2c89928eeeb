/*
 * Loads the cloud wallet balance and sends money to one account, or a transfer to a member within
 * a team, passing results to the view. Both send methods share sendCallBack, so their answers
 * reach handleP2pRed the same way. Each request builds a fresh callback that reads the view field
 * only when the answer arrives, so a recycle() in between drops a success. Errors always go to the
 * base HttpCallBack handling, and complete() follows them while the view is attached.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.google.gson.JsonObject;
import com.quavilio.anpin.contract.P2pRedpacketContract2;

import okhttp3.Call;

/** Cloud-wallet balance and sending a one-to-one red packet / transfer (or a group transfer). */
public class P2pRedpacketPresenter2 {
    private P2pRedpacketContract2.View view;

    public P2pRedpacketPresenter2(P2pRedpacketContract2.View view) {
        this.view = view;
    }

    public void reqBalance() {
        HttpClient.getInstance().getYunBalance(new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int code) {
                if (view == null) return;
                // Only balance is read from this answer; WalletPresenter2 also reads frozen from
                // the same call.
                view.handleBalance(data.get("balance").getAsDouble());
                view.complete();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                if (view != null) view.complete();
            }
        });
    }

    public void sendP2pRed(double money, String accid, String note, String pwd) {
        HttpClient.getInstance().sendYunP2pRed(money, accid, note, pwd, sendCallBack());
    }

    public void sendGroupTrans(double money, String accid, String teamId, String note, String pwd) {
        // sendPersonnalYunRed takes the note before teamId, unlike this method's parameter order.
        HttpClient.getInstance().sendPersonnalYunRed(money, accid, note, teamId, pwd, sendCallBack());
    }

    /**
     * A new callback per request, so two sends in flight do not share state.
     */
    private HttpCallBack<String> sendCallBack() {
        return new HttpCallBack<String>() {
            @Override
            public void onSuccess(String answer, int code) {
                if (view == null) return;
                view.handleP2pRed(answer);
                view.complete();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                if (view != null) view.complete();
            }
        };
    }

    public void recycle() {
        view = null;
    }
}
