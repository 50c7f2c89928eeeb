/*
 * Handles account-password login and openid login against the backend, then logs the IM SDK in
 * with the returned accid and token. reqLogin and reqWxLogin both pass a successful YxUserInfo to
 * the static saveUser. The other presenters also call saveUser, so every login path sets the
 * stored user, the account and token parameters and DemoCache the same way. Error codes choose the
 * view branch. The new-device code calls changeDevice() and 30001 on openid login is reported as a
 * status; every other reqLogin error is reported as a failed login.
 */
package com.quavilio.anpin.presenter;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.quavilio.anpin.contract.LoginContract;
import com.quavilio.anpin.uikit.DemoCache;

import okhttp3.Call;

public class LoginPresenter {
    /** The server's answer when the account logs in from a device it does not know. */
    private static final int NEW_DEVICE = 10300;
    /**
     * On reqWxLogin this code goes to handleWxloginResult instead of the base error handling.
     */
    private static final int WX_NOT_BOUND = 30001;
    private LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
        // RegistActivity posts the new account's phone
        NotifyUtil.getInstance().registNotifier(10001, obj -> {
            if (this.view != null) this.view.handleRegisterSucc((String) obj);
        });
    }

    /**
     * After a backend login: keeps the user (and the account/token HttpClient.addFriend reads),
     * logs the IM in with them and sets DemoCache; ok runs when the IM login succeeds, done last.
     */
    public static void saveUser(YxUserInfo info, Runnable ok, Runnable done) {
        String accid = info.getYxuser().getAccid();
        String token = info.getYxuser().getToken();
        // The info is stored before the IM login starts, so it stays stored even if that login
        // fails.
        SPUtils.setObjectToShare("yx_user_info", info);
        SPUtils.putParam("account", accid);
        SPUtils.putParam("token", token);
        // The IM login is asynchronous: saveUser returns at once, and ok and done run later from
        // this callback.
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // DemoCache is set before ok runs, so code in ok already sees the account.
                        DemoCache.setAccount(accid);
                        ok.run();
                        done.run();
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failure code takes the same path as an exception: a toast and then
                        // done, never ok.
                        onException(null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showMessage("登录失败");
                        done.run();
                    }
                });
    }

    public void reqLogin(String name, String pwd, boolean isFirstLogin) {
        HttpClient.getInstance().login(name, pwd, isFirstLogin, new HttpCallBack<YxUserInfo>() {
            @Override
            public void onSuccess(YxUserInfo info, int code) {
                // A local copy binds the lambda and v::complete to this view, even if recycle()
                // runs during the IM login.
                LoginContract.View v = view;
                if (v != null) saveUser(info, () -> v.handleLogin(true), v::complete);
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                if (view == null) return;
                // Any code other than NEW_DEVICE reports handleLogin(false) and never reaches the
                // base error handling. complete() follows either branch.
                if (code == NEW_DEVICE) {
                    view.changeDevice();
                } else {
                    view.handleLogin(false);
                }
                view.complete();
            }
        });
    }

    public void reqWxLogin(String openid, boolean isFirst) {
        HttpClient.getInstance().reqWxLogin(openid, isFirst, new HttpCallBack<YxUserInfo>() {
            @Override
            public void onSuccess(YxUserInfo info, int code) {
                LoginContract.View v = view;
                // A successful openid login reports status 1; the error branch reports 30001.
                if (v != null) saveUser(info, () -> v.handleWxloginResult(1), v::complete);
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                if (view == null) return;
                // Only 30001 is passed to the view as a result. Other codes get the base handling,
                // and complete() follows either way.
                if (code == WX_NOT_BOUND) {
                    view.handleWxloginResult(code);
                } else {
                    super.onError(call, e, code);
                }
                view.complete();
            }
        });
    }

    public void recycle() {
        view = null;
    }
}
