package com.quavilio.anpin.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cyrenix.project_base.http.bean.JsPayBean;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.google.gson.Gson;

/** The shop pages' "myjs" object: each call becomes a NotifyUtil event (11111-11115) for the screen. */
public class JsAndroidMethod {
    /** activity: the page's screen (the events reach it through NotifyUtil). */
    public JsAndroidMethod(Activity activity) {
    }

    /** The page asks for the login; callback is its JS function's name. */
    @JavascriptInterface
    public void login(String callback) {
        NotifyUtil.getInstance().notifyUI(11111, callback);
    }

    /** The page asks to pay: a JsPayBean's JSON. */
    @JavascriptInterface
    public void pay(String json) {
        NotifyUtil.getInstance().notifyUI(11112, new Gson().fromJson(json, JsPayBean.class));
    }

    @JavascriptInterface
    public void share(String url) {
        NotifyUtil.getInstance().notifyUI(11113, url);
    }

    @JavascriptInterface
    public void service() {
        NotifyUtil.getInstance().notifyUI(11114);
    }

    @JavascriptInterface
    public void close() {
        NotifyUtil.getInstance().notifyUI(11115);
    }
}
