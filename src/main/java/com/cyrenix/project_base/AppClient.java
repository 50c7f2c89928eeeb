package com.cyrenix.project_base;

import android.app.Application;
import android.content.Context;

import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.utils.SPUtils;

/** The Application: holds the app context and reads the logged-in user from SPUtils. */
public class AppClient extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Points the client at another backend (tests, local runs) before HttpClient is first built
        String api = System.getProperty("anpin.api");
        if (api != null) HttpClient.url = api;
    }

    public static Context getAppContext() {
        return context;
    }

    public static YxUserInfo getYxUserInfo() {
        return (YxUserInfo) SPUtils.getObjectFromShare("yx_user_info");
    }

    public static YxUserInfo.YxuserBean getYxuser() {
        YxUserInfo info = getYxUserInfo();
        return info == null ? null : info.getYxuser();
    }
}
